/*
 * Finds the content-provider authority of the current home app so other code can query its
 * shortcut table. getDefaultLauncher resolves the HOME intent to a package name, and the other two
 * methods scan installed packages for that package and inspect each provider's read or write
 * permission. getAuthorityFromPermission and isPermissionNormal apply the same permission-match
 * rule. Every exception is caught and printed, so any failure ends as null or false.
 */
package com.lantarix.meegasdk.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class LauncherUtils {

    public final static String READ_SETTING = "";
    public final static String WRITE_SETTING = "";

    /**
     * Selector values for the permission argument; any other int matches no provider in the
     * permission checks.
     */
    public final static int READ_AUTHORITY = 1;
    public final static int WRITE_AUTHORITY = 2;

    /**
     * Returns null for a null context; otherwise falls back in order: no launcher found gives a
     * fixed authority chosen by SDK level, then the first provider whose permission name matches,
     * then the first authority containing "launcher", else null. Example: providers "x.data" with
     * no permissions and "x.launcher.s" give no permission match, so the second loop returns
     * "x.launcher.s".
     */
    public static String getAuthorityFromPermission(Context context, int permission) {
        if (context == null){
            return null;
        }
        try {
            String defaultLauncher = getDefaultLauncher(context);
            // Empty when getDefaultLauncher returned null, that is when no single home app
            // resolved or resolution threw.
            if (TextUtils.isEmpty(defaultLauncher)){
                // Before FROYO the older launcher authority name is used.
                return (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? "com.android.launcher.settings"
                        : "com.android.launcher2.settings");
            }
            // GET_PROVIDERS is needed to fill packageInfo.providers; without it providers stays
            // null and every package is skipped.
            final List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (null!= packages) {
                for (PackageInfo packageInfo : packages) {
                    ProviderInfo[] apps = packageInfo.providers;
                    if(packageInfo.packageName.equals(defaultLauncher) && apps != null) {
                        for (ProviderInfo app : apps) {
                            // A match needs the permission's name to contain READ_SETTINGS or
                            // WRITE_SETTINGS; a provider without that permission is passed over.
                            if(permission == READ_AUTHORITY && app.readPermission != null && app.readPermission.contains("READ_SETTINGS")) {
                                return app.authority;
                            }
                            if(permission == WRITE_AUTHORITY && app.writePermission != null && app.writePermission.contains("WRITE_SETTINGS")) {
                                return app.authority;
                            }
                        }
                        // Runs only after no provider matched by permission, so a permission match
                        // always wins over a name match.
                        for (ProviderInfo app : apps) {
                            String authority = app.authority;
                            if (!TextUtils.isEmpty(authority) && authority.contains("launcher")){
                                return authority;
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Resolves ACTION_MAIN with CATEGORY_HOME; the package "android" is the system's own chooser
     * rather than a home app, so it maps to null, as does any exception.
     */
    public static String getDefaultLauncher(Context context){
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo res = context.getPackageManager().resolveActivity(launcher, 0);
            if (res.activityInfo == null) {
                // should not happen. A home is always installed, isn't it?
            }
            return (res.activityInfo.packageName.equals("android")) ? null : res.activityInfo.packageName;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when the default launcher declares a provider whose read or write permission name
     * contains the matching marker; unlike getAuthorityFromPermission it has no SDK or "launcher"
     * name fallback, so an unknown launcher gives false.
     */
    public static boolean isPermissionNormal(Context context, int permission){
        if (context == null){
            return false;
        }
        try {
            String defaultLauncher = getDefaultLauncher(context);
            if (TextUtils.isEmpty(defaultLauncher)){
                return false;
            }
            final List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (null!= packages) {
                for (PackageInfo packageInfo : packages) {
                    ProviderInfo[] apps = packageInfo.providers;
                    if(packageInfo.packageName.equals(defaultLauncher) && apps != null) {
                        for (ProviderInfo app : apps) {
                            if(permission == READ_AUTHORITY && app.readPermission != null && app.readPermission.contains("READ_SETTINGS")) {
                                return true;
                            }
                            if(permission == WRITE_AUTHORITY && app.writePermission != null && app.writePermission.contains("WRITE_SETTINGS")) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
