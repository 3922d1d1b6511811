package com.lantarix.meelocker.util;

import android.content.Intent;
import android.provider.Settings;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.util.PreferenceUtils;

/**
 * Opens the system settings screens the guide sends the user to, and tells whether the guide
 * was done.
 */
public class SystemSettingHelper {

    public enum SystemSettingItem {
        // The security settings, where the screen lock is set to None.
        SHUT_DOWN_SYSTEM_KEYGUARD(Settings.ACTION_SECURITY_SETTINGS),
        USAGE_ACCESS_PERMISSION(Settings.ACTION_USAGE_ACCESS_SETTINGS);

        private final String action;

        SystemSettingItem(String action) {
            this.action = action;
        }
    }

    private SystemSettingHelper() {
    }

    public static void openSystemSetting(SystemSettingItem item) {
        Intent intent = new Intent(item.action);
        // Started from the application context, so the screen needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalConfig.getContext().startActivity(intent);
    }

    /**
     * True once the guide's first question was answered yes.
     */
    public static boolean isSetupComplete() {
        return PreferenceUtils.getPrefBoolean("pref_key_select_none", false);
    }
}
