package com.lantarix.meegasdk.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permission helpers. Before Marshmallow, permissions count as granted and requests do
 * nothing.
 */
public class PermissionUtils {

    /**
     * Check the SDK version and whether the permission is already granted or not.
     *
     * @param permission.
     * @return true if the permission is already granted, false otherwise
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkSelfPermission(final Activity activity, final String permission) {
        // Prior to Marshmallow it is always granted
        return !CommonUtils.hasMarshmallow() || (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Check the SDK version and whether the permission is already granted or not.
     *
     * @param permissions.
     * @return true if the permission is already granted, false otherwise
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkSelfPermission(final Activity activity, final String[] permissions) {
        // Prior to Marshmallow it is always granted
        if (CommonUtils.hasMarshmallow()) {
            // Every permission must be granted. An empty array returns true.
            for(String permission : permissions){
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(final Activity activity, final String permission, final int requestCode){
        // Below M nothing is requested, so no onRequestPermissionsResult callback follows.
        if (CommonUtils.hasMarshmallow()) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(final Activity activity, final String[] permissions, final int requestCode){
        if (CommonUtils.hasMarshmallow()) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static boolean verifyPermissions(int grantResult) {
        // Verify that the required permission has been granted, otherwise return false.
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when every result is granted. An empty array returns true.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
