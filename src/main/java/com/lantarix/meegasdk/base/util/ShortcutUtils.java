/*
 * Asks the launcher by broadcast to add home-screen shortcuts, and checks for an existing one by
 * querying the launcher's favorites provider, whose authority comes from LauncherUtils.
 * createShortcut takes its context from GlobalConfig, while hasShortcut uses the caller's context.
 * Sending a broadcast reports no result, so hasShortcut is the only way here to see whether a
 * shortcut exists.
 */
package com.lantarix.meegasdk.base.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lantarix.meegasdk.base.app.GlobalConfig;

public class ShortcutUtils {
    private static final String TAG = "ShortcutUtil";
    private static final String KEY_DUPLICATE = "duplicate";
    private static final String ACTION_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    private ShortcutUtils(){
    }

    /**
     * Same as the four-argument form with duplicate set to false.
     */
    public static void createShortcut(final String name, final int icon,
                                      final Intent inst){
        createShortcut(name, icon, false, inst);
    }

    public static void createShortcut(final String name, final int icon,
                                      final boolean duplicate, final Intent inst){

        Context context = GlobalConfig.getContext();

        // creating a shortcut
        final Intent shortcut = new Intent(ACTION_SHORTCUT);
        shortcut.putExtra(KEY_DUPLICATE, duplicate);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // The icon is sent both as a decoded bitmap and as a resource reference, so icon must be a
        // drawable resource id of this app's package.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeResource(context.getResources(), icon));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, icon));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, inst);

        inst.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The broadcast reaches only receivers registered for ACTION_SHORTCUT; nothing is returned
        // to the caller.
        context.sendBroadcast(shortcut);
    }

    /**
     * True only if the launcher favorites table has at least one row with exactly this title.
     * False on an empty title, when no authority is found, or when the query fails. Uses
     * READ_AUTHORITY.
     */
    public static boolean hasShortcut(final Context context, final String title){
        Cursor cursor = null;
        boolean foundShortcut = false;
        if(TextUtils.isEmpty(title)){
            Log.d(TAG, "Title Is Empty");
        }else {
            final String readPermission = LauncherUtils.getAuthorityFromPermission(context, LauncherUtils.READ_AUTHORITY);
            if(!TextUtils.isEmpty(readPermission)) {
                Log.d(TAG, readPermission);
                try {
                    final Uri uri = Uri.parse("content://" + readPermission + "/favorites?notify=true");
                    // The title is bound as a selection argument, so it is compared for exact
                    // equality and quotes in it need no escaping.
                    cursor = context.getContentResolver().query(uri, null,
                            "title=?", new String[]{title}, null);
                    foundShortcut = cursor != null && cursor.getCount() > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the cursor whether the count check succeeded or
                    // the query threw.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return foundShortcut;
    }
}
