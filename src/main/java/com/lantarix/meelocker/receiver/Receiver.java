/*
 * On any broadcast, whatever its action, starts the keyguard service through KeyguardManager,
 * unless the enable-keyguard preference has been set false; an unset preference counts as enabled.
 */
package com.lantarix.meelocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meelocker.keyguard.KeyguardManager;

public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (PreferenceUtils.getPrefBoolean("pref_key_enable_keyguard", true)) {
            KeyguardManager.startKeyguardService(false, false);
        }

    }
}
