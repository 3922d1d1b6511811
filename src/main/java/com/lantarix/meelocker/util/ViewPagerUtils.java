package com.lantarix.meelocker.util;

import android.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Finds the fragments that a fragment pager adapter made for its pager.
 */
public class ViewPagerUtils {

    private ViewPagerUtils() {
    }

    /**
     * The fragment at that position, or null while the pager holds no page there: before its
     * first layout, or further from the current page than its offscreen limit.
     */
    public static Fragment findFragment(PagerAdapter adapter, ViewPager viewPager, int position) {
        if (viewPager.getChildCount() == 0 || Math.abs(position - viewPager.getCurrentItem()) > viewPager.getOffscreenPageLimit()) {
            return null;
        }
        // For a page the pager holds, the adapter hands back its fragment and makes none.
        return (Fragment) adapter.instantiateItem(viewPager, position);
    }
}
