/*
 * A static entry point to the keyguard. It holds the one current IKeyguard and builds it with its
 * MeeLockerView. It starts and stops the keyguard service with the two show flags, and it disables
 * or re-enables the system lock screen through one cached KeyguardLock. createKeyguard must run
 * before showWindow or hideWindow, which call the keyguard without a null check; dismiss checks
 * first.
 */
package com.lantarix.meelocker.keyguard;

import android.content.Context;
import android.content.Intent;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meelocker.service.KeyguardService;

public class KeyguardManager {

    private static IKeyguard keyguard;

    private static android.app.KeyguardManager.KeyguardLock keyguardLock;

    public static void setKeyguard(IKeyguard keyguard) {
        KeyguardManager.keyguard = keyguard;
    }

    public static IKeyguard getKeyguard() {
        return keyguard;
    }

    /**
     * The view takes the keyguard in its constructor and the keyguard needs the view, so the
     * keyguard is built first and linked afterwards; show then registers the view as a state
     * listener.
     */
    public static void createKeyguard() {
        IKeyguard keyguard = new KeyguardImpl();
        IKeyguardView view = new MeeLockerView(keyguard);
        keyguard.setView(view);

        setKeyguard(keyguard);
        keyguard.show();
    }

    public static void startKeyguardService(boolean immediate, boolean animation) {
        Intent intent = new Intent(GlobalConfig.getContext(), KeyguardService.class);
        intent.putExtra("key_show_immediately", immediate);
        intent.putExtra("key_show_with_animation", animation);

        GlobalConfig.getContext().startService(intent);
    }

    public static void stopKeyguardService() {
        // The system lock screen is re-enabled before the service stops, through the same cached
        // lock that disabled it.
        reenableSystemKeyguard();
        Intent intentService = new Intent(GlobalConfig.getContext(), KeyguardService.class);
        GlobalConfig.getContext().stopService(intentService);
    }

    public static void disableSystemKeyguard() {
        getSystemKeyguardLock().disableKeyguard();
    }

    public static void reenableSystemKeyguard() {
        getSystemKeyguardLock().reenableKeyguard();
    }

    // Re-enabling only works on the same lock that disabled the system keyguard
    private static android.app.KeyguardManager.KeyguardLock getSystemKeyguardLock() {
        if (keyguardLock == null) {
            android.app.KeyguardManager km = (android.app.KeyguardManager) GlobalConfig.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = km.newKeyguardLock(KeyguardManager.class.getName());
        }
        return keyguardLock;
    }

    public static void dismiss() {
        if (keyguard != null) {
            keyguard.dismiss();
        }
    }

    public static void showWindow(boolean immediate) {
        keyguard.showWindow(immediate);
    }

    public static void hideWindow(boolean animation) {
        keyguard.hideWindow(animation);
    }

}
