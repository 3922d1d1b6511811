/*
 * Helper that animates a RecyclerView back to position 0; it does nothing when given null.
 */
package com.lantarix.meegasdk.base.widget.recyclerview;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtils
{
    public static void smoothScrollToTop(RecyclerView recyclerView)
    {
        if (recyclerView != null) recyclerView.smoothScrollToPosition(0);
    }
}
