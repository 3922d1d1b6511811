package com.lantarix.meegasdk.base.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarix.meegasdk.base.R;
import com.lantarix.meegasdk.base.app.Firebase;
import com.lantarix.meegasdk.base.util.AppUtils;
import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meegasdk.base.util.ShareAppUtils;

/**
 * Rate-and-share prompt. The positive button opens the app's Play listing and records the rating,
 * which stops the launch prompt; the neutral one shares shareMessage. Each click dismisses the
 * dialog and logs a Firebase event.
 */
public class LikeDialog {
    private Activity mActivity;
    private MeegaDialog mDialog;

    public LikeDialog(Activity activity, final String shareMessage) {
        mActivity = activity;

        // With a null root, layout attributes on the root element of this layout are not applied.
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.like_layout_big_heart, null);

        TextView textTitle = view.findViewById(R.id.text_title);
        textTitle.setText(mActivity.getString(R.string.like_title, AppUtils.getApplicationName(mActivity)));

        mDialog = new MeegaDialog.Builder(mActivity)
            .setView(view)
            .setPositiveButton(R.drawable.ic_dialog_star, R.string.like_rate_us, new MeegaDialog.OnClickListener() {
                @Override
                public void onClick(MeegaDialog dialog, View clickedView) {
                    AppUtils.launchPlay(mActivity, mActivity.getPackageName());
                    PreferenceUtils.setPrefBoolean("pref_has_rated", true);
                    // Runs 2000 ms after the click, once the dialog is dismissed and Play has been
                    // launched.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, R.string.like_toast_instruction, Toast.LENGTH_LONG).show();
                        }
                    }, 2000);
                    // Dismissed only after posting: a view no longer attached to a window keeps
                    // what is posted to it until it is attached again.
                    dialog.dismiss();
                    Firebase.event("rate_dialog_btn_rate_click").log();
                }
            })
            .setNeutralButton(R.drawable.ic_dialog_share, R.string.like_share, new MeegaDialog.OnClickListener() {
                @Override
                public void onClick(MeegaDialog dialog, View clickedView) {
                    ShareAppUtils.shareApp(mActivity, shareMessage);
                    dialog.dismiss();
                    Firebase.event("like_dialog_btn_share_click").log();
                }
            })
            .create();
    }

    /**
     * Told when the prompt closes, by a button or by cancelling.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    /**
     * Logs on every call, so showing the same instance twice counts as two shows.
     */
    public void show() {
        mDialog.show();
        Firebase.event("like_dialog_show").log();
    }
}
