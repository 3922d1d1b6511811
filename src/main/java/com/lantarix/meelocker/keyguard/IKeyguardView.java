package com.lantarix.meelocker.keyguard;

import android.view.View;

/**
 * The content of the keyguard window. onShow and onHide start and end a session; resetSwipe
 * sends the content off the screen.
 */
public interface IKeyguardView {

    void onShow();

    void onHide();

    void resetSwipe();

    View getView();

}
