/*
 * Settings screen built from the settings XML. The version entry shows the app's version name,
 * switching the keyguard preference starts or stops the keyguard service at once, and the
 * full-screen entry is enabled only when CommonUtils.hasJellyBeam() holds.
 */
package com.lantarix.meelocker.ui.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.lantarix.meegasdk.base.util.AppUtils;
import com.lantarix.meegasdk.base.util.CommonUtils;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.keyguard.KeyguardManager;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener ,Preference.OnPreferenceClickListener  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        Preference version = findPreference("pref_key_version");
        version.setSummary(AppUtils.getVersionName(getActivity()));
        version.setOnPreferenceClickListener(this);

        Preference enableKeyguard = findPreference("pref_key_enable_keyguard");
        enableKeyguard.setOnPreferenceChangeListener(this);

        Preference fullscreen = findPreference("pref_key_full_screen");
        fullscreen.setEnabled(CommonUtils.hasJellyBeam());
    }



    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals("pref_key_enable_keyguard")) {
            // The keyguard preference yields a Boolean, and turning it on starts the service with
            // both flags false; returning true lets the new value be saved for this key and any
            // other.
            boolean enabled = (Boolean) newValue;
            if (enabled) {
                KeyguardManager.startKeyguardService(false, false);
            } else {
                KeyguardManager.stopKeyguardService();
            }
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Returning true marks the version click as handled; nothing else happens on the click.
        return true;
    }
}
