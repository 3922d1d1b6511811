/*
 * Drives the settings screen in Robolectric and checks what each switch writes. The keyguard
 * switch is clicked twice, flipping its saved preference off then on and stopping then starting
 * KeyguardService. Three more switches must each write false, and the version row must show its
 * summary.
 */
package com.lantarix.meelocker.ui.activity;

import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.service.KeyguardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void keyguardSwitchStopsAndStartsTheService() {
        // setup() runs the activity through create, start and resume, so the settings fragment is
        // attached before it is looked up.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        Preference lock = fragment.findPreference("pref_key_enable_keyguard");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drops the services started while the screen was built, so the null check after the first
        // click only sees what that click started.
        app.clearStartedServices();

        lock.performClick(fragment.getPreferenceScreen());
        // The default of true means this passes only if the click really wrote false; a missing
        // key would read as true.
        assertFalse(PreferenceUtils.getPrefBoolean("pref_key_enable_keyguard", true));
        assertEquals(KeyguardService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(null, app.getNextStartedService());

        lock.performClick(fragment.getPreferenceScreen());
        // Here the default is false, so only a written true passes.
        assertTrue(PreferenceUtils.getPrefBoolean("pref_key_enable_keyguard", false));
        assertEquals(KeyguardService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // The other switches write the keys, and the file, that the lock screen reads
        for (String key : new String[]{"pref_key_full_screen", "pref_key_translucent_status", "pref_key_24_hours"}) {
            fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
            // Each switch is expected to start on; the default of true again catches a key that
            // was never written.
            assertFalse(key, PreferenceUtils.getPrefBoolean(key, true));
        }
        assertEquals("1.0", fragment.findPreference("pref_key_version").getSummary());
    }
}
