/*
 * A ViewAnimator whose children stand for display states: normal, progress, error and empty. Each
 * state constant is also the id a child must carry. After inflation it caches the children with
 * those ids. setState scans the children for the matching id, fades to it, and notifies an
 * optional listener.
 */
package com.lantarix.meegasdk.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

import com.lantarix.meegasdk.base.R;

/**
 * A StateView Implementation of ViewAnimator<br><br>
 *
 * @see android.widget.ViewAnimator
 * @see android.widget.ViewSwitcher
 *
 */
public class StateView extends ViewAnimator
{

    /**
     * Sentinel meaning no child matched the requested state id.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * State values are resource ids, so a layout selects a child for a state simply by giving it
     * that id.
     */
    public static final int STATE_NORMAL = R.id.normalView;
    public static final int STATE_PROGRESS = R.id.progressView;
    public static final int STATE_ERROR = R.id.errorView;
    public static final int STATE_EMPTY = R.id.emptyView;

    private int mState = STATE_NORMAL;

    private View mNormalView;
    private View mProgressView;
    private View mErrorView;
    private View mEmptyView;

    private OnStateChangeListener mOnStateChangeListener;

    public StateView(Context context)
    {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setInAnimation(context, R.anim.activity_fadein);
        setOutAnimation(context, R.anim.activity_fadeout);
        // Without this, the first child shown would also play the fade-in.
        setAnimateFirstView(false);
    }

    public View getEmptyView()
    {
        return mEmptyView;
    }

    public View getErrorView()
    {
        return mErrorView;
    }

    public View getNormalView()
    {
        return mNormalView;
    }

    public View getProgressView()
    {
        return mProgressView;
    }

    public int getState()
    {
        return mState;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mNormalView = findViewById(R.id.normalView);
        mErrorView = findViewById(R.id.errorView);
        mProgressView = findViewById(R.id.progressView);
        mEmptyView = findViewById(R.id.emptyView);
        setState(STATE_NORMAL);
    }

    public void setOnStateChangeListener(OnStateChangeListener l)
    {
        mOnStateChangeListener = l;
    }

    public void setState(final int state)
    {
        // Calling again with the current state does nothing, and the listener is not called.
        if (mState != state) {
            mState = state;

            int index = INVALID_INDEX;
            int count = getChildCount();

            int i = 0;
            while (i < count) {
                View child = getChildAt(i);
                int id = child.getId();

                // Example: setState(STATE_ERROR) stops at the first child whose id is
                // R.id.errorView and shows that index.
                if (id == state) {
                    index = i;
                    break;
                }

                i++;
            }

            // If no child has the id, the shown child stays as it is, but mState and the listener
            // still take the new state.
            if (index != INVALID_INDEX) {
                setDisplayedChild(index);
            }

            if (mOnStateChangeListener != null) {
                mOnStateChangeListener.onStateChange(state);
            }
        }
    }

    public interface OnStateChangeListener
    {
        void onStateChange(int state);
    }
}
