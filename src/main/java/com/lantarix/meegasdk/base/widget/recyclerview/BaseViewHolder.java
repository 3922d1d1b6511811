/*
 * ViewHolder that carries one data item of type T next to its item view. Bind code can store the
 * bound item and read it back later.
 */
package com.lantarix.meegasdk.base.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder
{
    public T t;

    public BaseViewHolder(View itemView)
    {
        super(itemView);
    }

    public T getData()
    {
        return t;
    }

    public View getHolderView()
    {
        return itemView;
    }

    public void setData(T t)
    {
        this.t = t;
    }
}
