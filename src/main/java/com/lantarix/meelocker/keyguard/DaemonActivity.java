/*
 * A trampoline activity with no UI: it restarts the keyguard service when the keyguard preference
 * is on (default true), then finishes at once with no transition animation.
 */
package com.lantarix.meelocker.keyguard;

import android.os.Bundle;

import com.lantarix.meegasdk.base.ui.BaseActivity;
import com.lantarix.meegasdk.base.util.PreferenceUtils;

public class DaemonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PreferenceUtils.getPrefBoolean("pref_key_enable_keyguard", true))
            KeyguardManager.startKeyguardService(false, false);

        finish();
        overridePendingTransition(0, 0);
    }

}
