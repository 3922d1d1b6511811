package com.lantarix.meegasdk.base.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lantarix.meegasdk.base.app.GlobalConfig;

/**
 * Reads and writes the default SharedPreferences, the same file the settings screen writes, so a
 * preference's key there is the key read here.
 */
public class PreferenceUtils {

    private PreferenceUtils() {
    }

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalConfig.getContext());
    }

    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    /**
     * A missing value counts as 0, so the first call stores 1.
     */
    public static void increasePrefInt(String key) {
        getPreferences().edit().putInt(key, getPrefInt(key, 0) + 1).apply();
    }

    public static String getPrefString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void setPrefString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
