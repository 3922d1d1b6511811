/*
 * Adapter base that keeps a public busy flag for subclasses to check during binding.
 * SlowAdapterOnScrollListener sets the flag while the list scrolls and clears it before running
 * the deferred onPostBindViewHolder pass.
 */
package com.lantarix.meegasdk.base.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class BaseSlowAdapter extends RecyclerView.Adapter<BaseViewHolder> implements SlowAdapter
{
    /**
     * True while scrolling; binding code can skip heavy work when this is set.
     */
    public boolean mListBusy;

    @Override
    public abstract void onBindViewHolder(BaseViewHolder holder, int position);

    @Override
    public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onPostBindViewHolder(BaseViewHolder holder);

    @Override
    public abstract int getItemCount();

    @Override
    public void setListBusy(boolean busy)
    {
        mListBusy = busy;
    }
}
