/*
 * Builds a share message from a randomly picked localized template, the app name, a
 * caller-supplied subject and a store link tagged with the app name. The text is first copied to
 * the clipboard with a toast, then offered through the system share chooser.
 */
package com.lantarix.meegasdk.base.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lantarix.meegasdk.base.R;

public class ShareAppUtils {

    private ShareAppUtils() {
        // Private constructor for preventing instantiation
    }

    public static void shareApp(Activity context, String subject) {
        final String texts[] = context.getResources().getStringArray(R.array.share_texts);
        // Math.random() lies in [0, 1), so the index stays within 0..length-1; with 3 templates
        // and 0.7 the index is 2. An empty array would throw on the next line.
        final int index = (int) (Math.random() * texts.length);
        final String text = texts[index];
        // Tracking value is the app name lower-cased with spaces turned to underscores, for
        // example "My App" becomes "my_app".
        final String utm_source = AppUtils.getApplicationName(context).toLowerCase().replaceAll(" ", "_");
        final String playUrl = new AppUtils.PlayUrlBuilder().packageName(context.getPackageName()).utm_source(utm_source).build();
        // Each template is formatted with the app name as its one argument, then the subject and
        // link are appended with spaces.
        final String textBody = String.format(text, AppUtils.getApplicationName(context)) + " " +  subject + " " +  playUrl;

        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText("Share", textBody);
        clipboardManager.setPrimaryClip(clip);
        Toast.makeText(context, context.getString(R.string.share_toast_copy), Toast.LENGTH_SHORT).show();


        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textBody);
        sendIntent.setType("text/plain");
        // The chooser opens only if some activity handles ACTION_SEND; the clipboard copy above
        // happens either way.
        if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.share_chooser_title)));
        }
    }


}
