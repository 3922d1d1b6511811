/*
 * The contract between the keyguard controller and its view: attaching the view, showing or hiding
 * the overlay window, and telling listeners the integer state changes.
 */
package com.lantarix.meelocker.keyguard;

public interface IKeyguard {

    void setView(IKeyguardView view);

    void showWindow(boolean animation);

    void show();

    void hideWindow(boolean animation);

    void dismiss();

    void addStateListener(OnStateChangeListener listener);

    void removeStateListener(OnStateChangeListener listener);

    public static interface OnStateChangeListener {

        // 0: window added, 1: window removed, 2: keyguard dismissed
        void onStateChanged(int state);

    }

}
