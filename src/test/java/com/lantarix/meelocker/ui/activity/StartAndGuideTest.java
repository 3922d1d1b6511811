package com.lantarix.meelocker.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch and the setup guide, as the app runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndGuideTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchAsksForPermissionsPutsAShortcutOpensTheGuideAndFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        // The permission request is started after the guide, so it comes out first.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("MeeLocker", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    @Test
    public void launchAfterSetupShowsTheFeed() {
        PreferenceUtils.setPrefBoolean("pref_key_select_none", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertFalse(activity.isFinishing());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertTrue(activity.findViewById(R.id.recyclerView).isShown());
        // Recreated, as on a rotation, it shows one feed, not the restored one under a new one.
        activity = controller.recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void guideAsksOnReturnFromEachSettingsScreenThenOpensTheMainScreen() {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = controller.get();
        idle();
        com.lantarix.meelocker.ui.widget.viewpager.ViewPager pager = guide.findViewById(R.id.viewPager);
        guide.findViewById(R.id.start).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Page 1: the security settings, then a "no" that offers skip, then a "yes".
        goOn(guide, R.id.selectNone);
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        answer(controller, R.id.negativeButton);
        View skip = guide.findViewById(R.id.skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        // Skip hides itself; back on this page, a second "no" shows it for good.
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, skip.getVisibility());
        guide.onBackPressed();
        answer(controller, R.id.negativeButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertFalse(PreferenceUtils.getPrefBoolean("pref_key_select_none", false));
        answer(controller, R.id.positiveButton);
        assertTrue(PreferenceUtils.getPrefBoolean("pref_key_select_none", false));
        assertEquals(2, pager.getCurrentItem());

        // Page 2: the usage access settings, then a "yes" that turns the lock on and ends the guide.
        goOn(guide, R.id.enableLock);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        PreferenceUtils.setPrefBoolean("pref_key_enable_keyguard", false);
        answer(controller, R.id.positiveButton);
        assertTrue(PreferenceUtils.getPrefBoolean("pref_key_enable_keyguard", false));
        assertEquals(3, pager.getCurrentItem());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(guide.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Left before the delay ends, the guide opens nothing.
        pager.setCurrentItem(2);
        guide.goToPage(3);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Clicks the go button of the guide page that holds this text.
     */
    private static void goOn(GuideActivity guide, int textId) {
        ((View) guide.findViewById(textId).getParent()).findViewById(R.id.go).performClick();
    }

    /**
     * Comes back to the guide, as from the settings screen, and answers its question.
     */
    private static void answer(ActivityController<GuideActivity> controller, int buttonId) {
        controller.pause().stop().restart().start().resume();
        idle();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
