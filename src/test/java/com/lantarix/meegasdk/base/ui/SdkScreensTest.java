/*
 * Drives the app's screens under Robolectric to check the shared SDK screen behaviour: the like
 * action on the toolbar and its share dialog, the rate prompt that opens on chosen launch counts,
 * and the more tab's catalogue read from a cached JSON string. Each test reaches the main screen
 * through launch, which presets preferences so the setup guide counts as done and then advances
 * the main looper so delayed work has run. Started activities are then read back from the
 * application shadow's queue.
 */
package com.lantarix.meegasdk.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.activity.MainActivity;
import com.lantarix.meelocker.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {

    /**
     * Preferences, the clipboard and the queue of started activities are all read through this
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the main screen after the setup guide, with this many launches already counted, and
     * lets its delayed launch count run.
     */
    private MainActivity launch(int launches) {
        // With the guide marked as done, MainActivity shows its feed rather than finishing into
        // the guide; the launch count is written straight into the default shared preferences
        // under the key the counter reads.
        PreferenceUtils.setPrefBoolean("pref_key_select_none", true);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("pref_launch_time", launches).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let the delayed launch count run, so launch(1) leaves 2
        // stored, as the rate test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Drains the started-activity queue until an intent targets RateActivity, discarding the
     * starts before it; null means the queue ran out first.
     */
    private Intent startedRate() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (new ComponentName(app, RateActivity.class).equals(intent.getComponent())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The like item shows on the main toolbar; choosing it opens the share dialog, whose neutral
     * button copies a text with the app name and the share message and then closes the dialog.
     */
    @Test
    public void likeActionSharesAndSettingsHidesIt() {
        Toolbar toolbar = launch(0).findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_like).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_like, 0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.neutralButton).performClick();
        String copied = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains(app.getString(R.string.app_name)));
        assertTrue(copied, copied.contains(GlobalConfig.getShareMessage()));
        assertFalse(prompt.isShowing());

        Toolbar settings = Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.toolbar);
        // Idled so the settings toolbar's menu is built before its like item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.getMenu().findItem(R.id.action_like).isVisible());
    }

    /**
     * A stored count of n makes this launch number n + 1, so 1 stored opens nothing and stores 2,
     * while 2 stored (third launch) and 9 stored (tenth launch) each open RateActivity.
     */
    @Test
    public void rateOpensOnTheThirdAndTenthLaunchUntilRated() {
        launch(1);
        assertEquals(null, startedRate());
        assertEquals(2, PreferenceUtils.getPrefInt("pref_launch_time", 0));
        launch(2);
        Intent rate = startedRate();
        launch(9);
        assertTrue(startedRate() != null);

        // Rating through the prompt's positive button finishes RateActivity, opens a store page
        // naming this package and toasts the instruction; after that a tenth launch opens no
        // prompt.
        RateActivity activity = Robolectric.buildActivity(RateActivity.class, rate).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("id=" + app.getPackageName()));
        assertEquals(app.getString(R.string.like_toast_instruction), ShadowToast.getTextOfLatestToast());
        launch(9);
        assertEquals(null, startedRate());
    }

    @Test
    public void moreShowsTheCachedCatalogueWithInstalledAppsOpen() throws Exception {
        // Two cached entries: this package, which is installed, and one that is not.
        PreferenceUtils.setPrefString("cache_key_more", "{\"data\":[{\"name\":\"Mee\",\"packageName\":\""
                + app.getPackageName() + "\"},{\"name\":\"Other\",\"packageName\":\"com.example.other\"}]}");
        MainActivity activity = launch(0);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_more);
        ViewGroup apps = activity.findViewById(R.id.meegaAppsContainer);
        // The rows appear only once real time passes and the main looper runs, so the loop sleeps
        // and idles, at most 200 rounds of 25 ms.
        for (int i = 0; i < 200 && apps.getChildCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The installed package's row offers OPEN and the other FREE; the installed one is also
        // the single row of the my-apps list.
        assertEquals("OPEN", ((TextView) apps.getChildAt(0).findViewById(R.id.btnAction)).getText().toString());
        assertEquals("FREE", ((TextView) apps.getChildAt(1).findViewById(R.id.btnAction)).getText().toString());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.myAppsContainer)).getChildCount());
        // With no store app, an app not installed opens the store's web page, in a new task as
        // Android asks of a start from the application's context.
        apps.getChildAt(1).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString().contains("id=com.example.other"));
        // Masking with the flag checks that it is set whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
