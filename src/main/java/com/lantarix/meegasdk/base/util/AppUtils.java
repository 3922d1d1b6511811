/*
 * Static helpers around the package manager cover the app's own label and version, whether a
 * package is installed, and opening an app or its store page. launchApp falls back to launchPlay
 * when a package has no launch intent. launchPlay prefers the Play Store app and otherwise opens a
 * browser URL built by PlayUrlBuilder.
 */
package com.lantarix.meegasdk.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {

    /**
     * Builds the web address of a Play Store details page. Parameters are appended in call order,
     * and a utm value is skipped when null or empty, so packageName("p").utm_source("") yields
     * only the query id=p.
     */
    public static final class PlayUrlBuilder {

        private Uri.Builder builder = new Uri.Builder().scheme("https").authority("play.google.com").path("store/apps/details");

        public String build() {
            return builder.toString();
        }

        /**
         * Unlike the utm setters, this one is not checked for emptiness and is always appended.
         */
        public PlayUrlBuilder packageName(String value) {
            builder.appendQueryParameter("id", value);
            return this;
        }

        public PlayUrlBuilder utm_campaign(String value) {
            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter("utm_campaign", value);
            }
            return this;
        }

        public PlayUrlBuilder utm_content(String value) {
            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter("utm_content", value);
            }
            return this;
        }

        public PlayUrlBuilder utm_medium(String value) {
            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter("utm_medium", value);
            }
            return this;
        }

        public PlayUrlBuilder utm_source(String value) {
            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter("utm_source", value);
            }
            return this;
        }

        public PlayUrlBuilder utm_term(String value) {
            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter("utm_term", value);
            }
            return this;
        }
    }

    /**
     * Prevent from instantiating
     */
    private AppUtils() {
    }

    /**
     * A labelRes of 0 means the label was not given as a resource, so the literal
     * nonLocalizedLabel is used instead.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public static String getPlayUrl(String packageName) {
        return new PlayUrlBuilder().packageName(packageName).build();
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int code = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * A package counts as installed exactly when the lookup does not throw NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean isInstalled = true;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Starts the package's launcher activity, or opens its store page when the package manager
     * gives no launch intent for it, for example because it is not installed.
     */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Needed when the context is not an activity, as with the global context that
            // MoreFragment passes.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            launchPlay(context, packageName);
        }
    }

    /**
     * Opens the store page, first as a market: intent sent straight to the Play Store app, and
     * otherwise as a web link.
     */
    public static void launchPlay(Context context, String packageName) {
        String name = "market://details?id=" + packageName;
        boolean marketFound = false;

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(name));
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // Only the Play Store package is accepted; other apps that handle market links are
            // passed over.
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {

                final ActivityInfo otherAppActivity = otherApp.activityInfo;
                final ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Naming the component sends the intent straight to that activity, with no
                // chooser.
                intent.setComponent(componentName);
                context.startActivity(intent);
                marketFound = true;
                // The first matching activity is enough.
                break;
            }
        }

        // Reached when no Play Store activity handles the market link, for example when the store
        // is not installed, so the https page opens in whatever app handles it.
        if (!marketFound) {
            final Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getPlayUrl(packageName)));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        }

    }

}
