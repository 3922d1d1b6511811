package com.lantarix.meelocker.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The support ViewPager, with page changes that can scroll more slowly.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    private ScaledScroller scroller;

    public ViewPager(Context context) {
        super(context);
        replaceScroller();
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller();
    }

    /**
     * A factor of 3 makes a page change's scroll three times longer.
     */
    public void setScrollDurationFactor(double factor) {
        scroller.durationFactor = factor;
    }

    // The support ViewPager times its scrolls only through its private Scroller, so that one is
    // swapped for a Scroller that stretches each duration, with the same interpolator.
    private void replaceScroller() {
        try {
            Field interpolatorField = android.support.v4.view.ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new ScaledScroller(getContext(), (Interpolator) interpolatorField.get(null));
            Field scrollerField = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class ScaledScroller extends Scroller {

        private double durationFactor = 1;

        ScaledScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
        }
    }
}
