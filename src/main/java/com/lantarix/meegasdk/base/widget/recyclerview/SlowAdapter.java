package com.lantarix.meegasdk.base.widget.recyclerview;

public interface SlowAdapter
{
    /**
     * execute heavy bind logic in this method
     *
     * @param holder
     */
    void onPostBindViewHolder(BaseViewHolder holder);

    /**
     * True while the list is dragged or flinging, false once it has settled.
     */
    void setListBusy(boolean busy);
}
