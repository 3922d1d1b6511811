/*
 * Shows SettingsFragment in the container layout under a toolbar set up by the base activity, with
 * back navigation, the more-settings subtitle and the like control hidden.
 */
package com.lantarix.meelocker.ui.activity;

import android.os.Bundle;

import com.lantarix.meegasdk.base.ui.BaseActivity;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);
        setupToolBar();
        showBack();
        setSubTitle(R.string.more_settings);
        setLikeVisible(false);

        getFragmentManager().beginTransaction().add(R.id.container, new SettingsFragment()).commit();
    }
}
