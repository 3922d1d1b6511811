/*
 * Controls the keyguard overlay window. showWindow adds the view as a system window and launches
 * BlankActivity, removeWindow takes the view away, and dismiss removes it and drops every
 * listener. The windowAdded flag makes adding and removing idempotent, so repeated calls neither
 * add the view twice nor remove a view that is not attached. Listeners hear state 0, 1 or 2 after
 * each change. setView must run before show or the window methods, since they all dereference the
 * view.
 */
package com.lantarix.meelocker.keyguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.util.CommonUtils;
import com.lantarix.meegasdk.base.util.PreferenceUtils;

import java.util.HashSet;
import java.util.Set;

public class KeyguardImpl implements IKeyguard {

    private boolean windowAdded;

    private IKeyguardView view;

    /**
     * A set, so a listener added twice is notified once per change; the order in which listeners
     * are notified is unspecified.
     */
    private Set<OnStateChangeListener> listeners = new HashSet<OnStateChangeListener>();

    @Override
    public void setView(IKeyguardView view) {
        this.view = view;
    }

    @Override
    public void show() {
        view.onShow();
    }

    private void removeWindow() {
        if (windowAdded) {
            // Clear the full screen system UI visibility flags
            int flag = view.getView().getSystemUiVisibility();

            // Only the fullscreen and hide-navigation bits are cleared; any other flags the view
            // carries are kept.
            flag &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            flag &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            flag &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            view.getView().setSystemUiVisibility(flag);

            // Reset before removeView, so a listener reacting to state 1 can call showWindow and
            // add the window again.
            windowAdded = false;
            WindowManager wm = (WindowManager) GlobalConfig.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(view.getView());

            for (OnStateChangeListener listener : listeners) {
                listener.onStateChanged(1);
            }
        }
    }

    @Override
    public void showWindow(boolean immediate) {
        if (!windowAdded) {
            // Set before any setup, so a second call made while the window is being added returns
            // without adding the view twice.
            windowAdded = true;
            boolean fullScreen = PreferenceUtils.getPrefBoolean("pref_key_full_screen", true);
            boolean translucentStatus = PreferenceUtils.getPrefBoolean("pref_key_translucent_status", true);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

            if (fullScreen) {
                params.flags = params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                if (CommonUtils.hasKitkat() && translucentStatus) {
                    params.flags = params.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                }
            }
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            // NOSENSOR fixes the orientation regardless of rotation, and the TRANSLUCENT format
            // lets transparent parts of the view show what lies beneath.
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
            params.format = PixelFormat.TRANSLUCENT;

            WindowManager wm = (WindowManager) GlobalConfig.getContext().getSystemService(Context.WINDOW_SERVICE);
            // The fullscreen view flags need Jelly Bean and the fullscreen preference, and the
            // navigation and immersive flags need KitKat. For example, a KitKat device with
            // fullscreen off gets only the four KitKat flags.
            int flag = 0;
            if (CommonUtils.hasJellyBeam() && fullScreen) {
                flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (CommonUtils.hasKitkat()) {
                flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                flag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                flag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            view.getView().setSystemUiVisibility(flag);
            wm.addView(view.getView(), params);
            // BlankActivity lives beside the window and finishes itself when the window goes.
            GlobalConfig.getContext().startActivity(new Intent(GlobalConfig.getContext(), BlankActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            for (OnStateChangeListener listener : listeners) {
                listener.onStateChanged(0);
            }
        }
    }

    @Override
    public void hideWindow(boolean animation) {
        // With animation the view is only asked to finish its swipe and the window stays attached;
        // without it the window is removed immediately.
        if (animation) {
            view.resetSwipe();
        } else {
            removeWindow();
        }
    }

    @Override
    public void dismiss() {
        // Removal listeners (state 1) run before dismissal listeners (state 2), and the set is
        // cleared before onHide, so a listener registered beforehand hears both states.
        hideWindow(false);

        for (OnStateChangeListener listener : listeners) {
            listener.onStateChanged(2);
        }

        clearListeners();
        view.onHide();
    }

    @Override
    public void addStateListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void removeStateListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

}
