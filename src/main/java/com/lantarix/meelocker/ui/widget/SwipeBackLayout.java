package com.lantarix.meelocker.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout whose content, its first child, the user drags away from the enabled edges. Released
 * past the threshold, the content goes on off the screen; short of it, it comes back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Part of the width or height the content must travel before a release finishes the swipe.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();

    private int edgeFlags;

    /**
     * The edge the last drag started from; the content leaves the screen away from it.
     */
    private int trackingEdge;

    private int edgeSize;

    private float downX;
    private float downY;

    /**
     * How far the content has gone, from 0 (in place) to 1 (off the screen).
     */
    private float scrollPercent;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        edgeSize = dragHelper.getEdgeSize();
    }

    /**
     * Takes ViewDragHelper's edge flags: EDGE_BOTTOM (8) lets the content be swiped up.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        trackingEdge = edgeFlags;
    }

    /**
     * A drag must start within this many pixels of an enabled edge.
     */
    public void setEdgeSize(int edgeSize) {
        this.edgeSize = edgeSize;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Sends the content off the screen as a finished swipe does.
     */
    public void scrollToFinish() {
        dragHelper.smoothSlideViewTo(getChildAt(0), finalLeft(), finalTop());
        settle();
    }

    /**
     * Puts the content back at once; a running settle is stopped and not reported.
     */
    public void resetPosition() {
        removeCallbacks(settleRunnable);
        dragHelper.abort();
        View content = getChildAt(0);
        content.offsetLeftAndRight(-content.getLeft());
        content.offsetTopAndBottom(-content.getTop());
        scrollPercent = 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The drag helper keeps its down position to itself, so the edge check records its own.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    private int touchedEdge() {
        if ((edgeFlags & ViewDragHelper.EDGE_LEFT) != 0 && downX <= edgeSize) {
            return ViewDragHelper.EDGE_LEFT;
        } else if ((edgeFlags & ViewDragHelper.EDGE_RIGHT) != 0 && getWidth() - downX <= edgeSize) {
            return ViewDragHelper.EDGE_RIGHT;
        } else if ((edgeFlags & ViewDragHelper.EDGE_TOP) != 0 && downY <= edgeSize) {
            return ViewDragHelper.EDGE_TOP;
        } else if ((edgeFlags & ViewDragHelper.EDGE_BOTTOM) != 0 && getHeight() - downY <= edgeSize) {
            return ViewDragHelper.EDGE_BOTTOM;
        }
        return 0;
    }

    private int finalLeft() {
        return (trackingEdge & ViewDragHelper.EDGE_LEFT) != 0 ? getWidth()
                : (trackingEdge & ViewDragHelper.EDGE_RIGHT) != 0 ? -getWidth() : 0;
    }

    private int finalTop() {
        return (trackingEdge & ViewDragHelper.EDGE_TOP) != 0 ? getHeight()
                : (trackingEdge & ViewDragHelper.EDGE_BOTTOM) != 0 ? -getHeight() : 0;
    }

    private void settle() {
        removeCallbacks(settleRunnable);
        ViewCompat.postOnAnimation(this, settleRunnable);
    }

    /**
     * Moves the content one frame at a time; when it has come to rest off the screen, the swipe
     * is over.
     */
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            } else if (scrollPercent >= 1) {
                for (SwipeListener listener : listeners) {
                    listener.onSwipeCancel();
                }
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return touchedEdge() != 0;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            trackingEdge = touchedEdge();
            for (SwipeListener listener : listeners) {
                listener.onSwipeStart();
            }
        }

        // The content moves only between its place and off the screen, away from the edge.
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(Math.min(0, finalLeft()), Math.min(left, Math.max(0, finalLeft())));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(Math.min(0, finalTop()), Math.min(top, Math.max(0, finalTop())));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            scrollPercent = Math.max(Math.abs((float) left / getWidth()), Math.abs((float) top / getHeight()));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean thresholdReached = scrollPercent > SCROLL_THRESHOLD;
            for (SwipeListener listener : listeners) {
                listener.onSwipeReleased(trackingEdge, thresholdReached);
            }

            dragHelper.settleCapturedViewAt(thresholdReached ? finalLeft() : 0, thresholdReached ? finalTop() : 0);
            settle();
            // The state is SETTLING (2) while the content moves on, IDLE (0) if it is already there.
            for (SwipeListener listener : listeners) {
                listener.onSwipeFinished(dragHelper.getViewDragState(), thresholdReached);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onSwipeStateChanged(state);
            }
        }
    }

    public interface SwipeListener {

        void onSwipeStart();

        // state: the drag helper's, 0 idle, 1 dragging, 2 settling
        void onSwipeStateChanged(int state);

        // edge: the one the drag started from
        void onSwipeReleased(int edge, boolean thresholdReached);

        void onSwipeFinished(int state, boolean thresholdReached);

        // The content has left the screen.
        void onSwipeCancel();

    }

}
