package com.lantarix.meegasdk.base.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.ui.dialog.LikeDialog;

/**
 * Opened by the app on chosen launches: it shows the rate prompt and closes with it.
 */
public class RateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LikeDialog likeDialog = new LikeDialog(this, GlobalConfig.getShareMessage());
        // Rating, sharing and cancelling all close the prompt, and nothing is left to show then.
        likeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        likeDialog.show();
    }
}
