/*
 * Scroll listener that defers a BaseSlowAdapter's heavy binding until scrolling stops. While
 * dragging or settling it marks the adapter busy. On reaching idle it posts a task to run 500 ms
 * later. That task only acts if the last recorded state is still idle, in which case it clears
 * busy and post-binds every position that has a view holder.
 */
package com.lantarix.meegasdk.base.widget.recyclerview;

import android.support.v7.widget.RecyclerView;

public abstract class SlowAdapterOnScrollListener extends RecyclerView.OnScrollListener
{
    private BaseSlowAdapter mAdapter;
    private int mScrollState;

    public SlowAdapterOnScrollListener(BaseSlowAdapter adapter)
    {
        mAdapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        // The delayed task reads this to tell whether scrolling started again after the task was
        // posted.
        mScrollState = newState;

        switch (newState) {
            case RecyclerView.SCROLL_STATE_SETTLING:
                mAdapter.setListBusy(true);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                mAdapter.setListBusy(true);
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                // Example: idle at 0 ms, then a drag at 200 ms; the task runs at 500 ms, sees
                // DRAGGING and does nothing.
                recyclerView.postDelayed(new PostBindRunnable(recyclerView), 500);
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
    }

    private class PostBindRunnable implements Runnable
    {
        private RecyclerView mRecyclerView;

        public PostBindRunnable(RecyclerView recyclerView)
        {
            mRecyclerView = recyclerView;
        }

        @Override
        public void run()
        {
            if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                mAdapter.setListBusy(false);
                int totalItemCount = mAdapter.getItemCount();
                for (int position = 0; position < totalItemCount; position++) {
                    // The call returns null for positions with no laid-out holder, so only items
                    // currently present get the post-bind.
                    BaseViewHolder holder = (BaseViewHolder)mRecyclerView.findViewHolderForPosition(position);

                    if (holder != null) {
                        mAdapter.onPostBindViewHolder(holder);
                    }
                }
            }
        }
    }
}
