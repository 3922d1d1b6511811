/*
 * An invisible activity that runs beside the keyguard overlay window. It shows over the system
 * lock screen with the same fullscreen or translucent-status choice as the window, and it swallows
 * the back key. It registers with the current keyguard from KeyguardManager in onCreate and
 * unregisters in onDestroy, so the keyguard must already be set when it starts. It finishes itself
 * when the keyguard reports its window removed or the keyguard dismissed.
 */
package com.lantarix.meelocker.keyguard;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.lantarix.meegasdk.base.ui.BaseActivity;
import com.lantarix.meegasdk.base.util.CommonUtils;
import com.lantarix.meegasdk.base.util.PreferenceUtils;

public class BlankActivity extends BaseActivity implements IKeyguard.OnStateChangeListener {

    private IKeyguard keyguard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);

        // Both preferences default to true and are read the same way in KeyguardImpl.showWindow,
        // so this activity and the overlay window lay out the status bar alike.
        boolean fullscreen = PreferenceUtils.getPrefBoolean("pref_key_full_screen", true);
        boolean translucentStatus = PreferenceUtils.getPrefBoolean("pref_key_translucent_status", true);
        //Show under lock screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (CommonUtils.hasKitkat() && translucentStatus) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        keyguard = KeyguardManager.getKeyguard();
        keyguard.addStateListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyguard.removeStateListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, and only on KitKat and later, to keep the navigation bar hidden
        // in sticky immersive mode.
        if (CommonUtils.hasKitkat())
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes back, so it cannot close this activity; every other key
                // goes to the default handling.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            // On window removal the task is sent back first and finish is delayed by 100 ms, so
            // the activity leaves the foreground before it is destroyed.
            case 1:
                // keyguard window removed
                moveTaskToBack(true);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);

                break;
            case 2:
                // keyguard dismissed
                finish();
                break;
        }
    }

}
