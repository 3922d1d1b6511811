/*
 * Static helpers that compare the running API level with fixed releases and read display metrics;
 * dipsToPix takes its density from GlobalConfig's resources, so it needs the SDK's Application to
 * have run onCreate first.
 */
package com.lantarix.meegasdk.base.util;

import android.content.Context;
import android.os.Build;

import com.lantarix.meegasdk.base.app.GlobalConfig;

public class CommonUtils {

    private CommonUtils() {
    }

    public static boolean hasJellyBeam() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Pixels, not dp, read from the passed context rather than from GlobalConfig.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounded to the nearest pixel, e.g. 35 dp at density 1.5 gives 53 px.
     */
    public static int dipsToPix(int dips) {
        return Math.round(dips * GlobalConfig.getResources().getDisplayMetrics().density);
    }
}
