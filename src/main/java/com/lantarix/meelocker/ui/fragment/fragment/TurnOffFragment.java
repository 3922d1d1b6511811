/*
 * Guide page for switching off the system keyguard. It shows a message whose first 11 characters
 * are tinted white, plus a button that opens the matching system settings screen through
 * SystemSettingHelper.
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
 * Guide page asking to turn off the system keyguard.
 */
public class TurnOffFragment extends BaseFragment {
    private TextView selectNoneText;
    private View goButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_turn_off, container, false);

        setupViews(view);

        return view;
    }

    private void setupViews(View view) {
        selectNoneText = view.findViewById(R.id.selectNone);

        Spannable span = new SpannableString(GlobalConfig.getResources().getString(R.string.guide_select_none));
        // The span covers characters 0 to 10, so every translation of the string resource must be
        // at least 11 characters long, or setSpan throws IndexOutOfBoundsException.
        span.setSpan(new ForegroundColorSpan(GlobalConfig.getResources().getColor(R.color.white)), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectNoneText.setText(span);

        goButton = view.findViewById(R.id.go);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens the settings screen again, whatever the current keyguard state
                // is.
                SystemSettingHelper.openSystemSetting(SystemSettingHelper.SystemSettingItem.SHUT_DOWN_SYSTEM_KEYGUARD);
            }
        });
    }
}
