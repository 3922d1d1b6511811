/*
 * Builds a feedback email addressed by app name and carrying app and device details, then hands it
 * to an email app or tells the user that none is installed.
 */
package com.lantarix.meegasdk.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantarix.meegasdk.base.R;

public class FeedbackUtils {

    private FeedbackUtils() {
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. Checking
     * resolveActivity first shows a toast instead of failing when nothing can handle the intent. A
     * non-empty chooserTitle wraps the intent in a chooser.
     */
    private static void composeEmail(Activity activity, String[] addresses, String subject, String body, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            if (!TextUtils.isEmpty(chooserTitle)) {
                activity.startActivity(Intent.createChooser(intent, chooserTitle));
            } else {
                activity.startActivity(intent);
            }
        } else {
            Toast.makeText(activity, "Please install an email app to send feedback.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendFeedbackMail(Activity activity) {
        // toast
        Toast.makeText(activity, activity.getString(R.string.feedback_toast), Toast.LENGTH_SHORT).show();

        final String applicationName = AppUtils.getApplicationName(activity);
        // The app name, lowercased with spaces turned into underscores, becomes a tag in the
        // recipient address, so "My App" gives my_app.
        final String email = String.format("support+feedback_%s@mail.example", applicationName.toLowerCase().replaceAll(" ", "_"));
        StringBuilder text = new StringBuilder();
        text.append("");
        text.append("Hi Acme Labs,\n");
        // Blank lines leave room for the user's message above the separator and the diagnostics.
        text.append("\n\n\n");
        text.append("---------------------");
        text.append("\nApp Name: ");
        text.append(applicationName);
        text.append("\nApp Version: ");
        text.append(AppUtils.getVersionName(activity));
        // Appends the version code in parentheses right after the version name, giving for example
        // 1.2(12), or (-1) when the lookup fails.
        text.append("(").append(AppUtils.getVersionCode(activity)).append(")");
        text.append("\nManufacturer: ").append(Build.MANUFACTURER);
        text.append("\nModel: ").append(Build.MODEL);
        text.append("\nAndroid Version: ")
                .append(Build.VERSION.RELEASE).append("(").append(Build.VERSION.SDK_INT).append(")");

        composeEmail(activity, new String[]{email}, "Feedback", text.toString(),
                activity.getString(R.string.feedback_chooser_title));

    }

}
