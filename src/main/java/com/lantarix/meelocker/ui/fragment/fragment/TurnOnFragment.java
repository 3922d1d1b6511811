/*
 * Guide page for granting usage access. It shows a message whose first 17 characters are tinted
 * white, plus a button that opens the matching system settings screen through SystemSettingHelper.
 */
package com.lantarix.meelocker.ui.fragment.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.ui.BaseFragment;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.util.SystemSettingHelper;

/**
 * Guide page asking to grant the usage access permission.
 */
public class TurnOnFragment extends BaseFragment {
    private TextView enableLockText;
    private View goButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_turn_on, container, false);

        setupViews(view);

        return view;
    }

    private void setupViews(View view) {
        enableLockText = view.findViewById(R.id.enableLock);

        Spannable span = new SpannableString(GlobalConfig.getResources().getString(R.string.guide_enable_meelock));
        // The span covers characters 0 to 16, so every translation of the string resource must be
        // at least 17 characters long, or setSpan throws IndexOutOfBoundsException.
        span.setSpan(new ForegroundColorSpan(GlobalConfig.getResources().getColor(R.color.white)), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        enableLockText.setText(span);

        goButton = view.findViewById(R.id.go);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens the settings screen again, whatever the current permission state
                // is.
                SystemSettingHelper.openSystemSetting(SystemSettingHelper.SystemSettingItem.USAGE_ACCESS_PERMISSION);
            }
        });
    }
}
