/*
 * Tests for PreviewBgActivity with a single online picture, with a local picture picked from
 * MainActivity, and in list mode behind a ViewPager. Each picture is a solid-colour PNG in a
 * temporary folder. picargo wraps the file's URL as both the middle and the large image of a
 * Picargo parsed with the app's Gson. okOnceShown waits until no placeholder is visible, allows a
 * second for the fade, presses OK and asserts that the activity finishes. assertSaved decodes the
 * lock screen's saved wallpaper and compares its centre pixel channel by channel.
 */
package com.lantarix.meelocker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meegasdk.picargo.Picargo;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.wallpaper.WallpaperHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Preview and apply, with pictures that Picasso loads from file:// URLs, so no server is needed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewBgTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void onlinePictureSaysLoadingUntilLoadedThenOkSavesItAndCloses() throws Exception {
        Intent intent = new Intent().putExtra("key_bg_info", picargo(Color.RED));
        Activity activity = Robolectric.buildActivity(PreviewBgActivity.class, intent).setup().get();

        // OK before the picture has loaded only toasts loading: the activity stays open and the
        // set-background counter stays at 0.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(GlobalConfig.getResources().getString(R.string.preview_loading), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, PreferenceUtils.getPrefInt("pref_key_set_background_times", 0));

        okOnceShown(activity);
        // After loading, OK toasts success and raises the counter to 1.
        assertEquals(GlobalConfig.getResources().getString(R.string.preview_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, PreferenceUtils.getPrefInt("pref_key_set_background_times", 0));
        assertSaved(Color.RED);
    }

    @Test
    public void pickedLocalPictureIsShownAndOkSavesIt() throws Exception {
        // Same flag the other MainActivity tests set before launching it.
        PreferenceUtils.setPrefBoolean("pref_key_select_none", true);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pick).performClick();
        // The pick button starts an ACTION_PICK request for a result.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File file = picture(Color.GREEN);
        // Returning a file URI makes MainActivity start the preview with that file's path under
        // key_path.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(file.getPath(), intent.getStringExtra("key_path"));

        Activity activity = Robolectric.buildActivity(PreviewBgActivity.class, intent).setup().get();

        okOnceShown(activity);
        assertSaved(Color.GREEN);
    }

    @Test
    public void listModeAppliesThePageShown() throws Exception {
        ArrayList<Picargo> pictures = new ArrayList<>();
        pictures.add(picargo(Color.RED));
        pictures.add(picargo(Color.GREEN));
        pictures.add(picargo(Color.BLUE));
        // Three pictures opened at position 1; paging to 2 before OK saves blue, so the page on
        // screen is applied, not the start position.
        Intent intent = new Intent().putExtra("key_bg_infos", pictures).putExtra("key_bg_info_position", 1);
        Activity activity = Robolectric.buildActivity(PreviewBgActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        okOnceShown(activity);
        assertSaved(Color.BLUE);
    }

    private File picture(int colour) throws Exception {
        File file = folder.newFile();
        // A 60x90 solid-colour PNG, written to a fresh file in the temporary folder.
        Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Picargo picargo(int colour) throws Exception {
        String url = picture(colour).toURI().toString();
        // The same file URL serves as both the middle and the large image.
        String json = "{\"image\":{\"middle\":\"" + url + "\",\"large\":\"" + url + "\"}}";
        return GlobalConfig.getGson().fromJson(json, Picargo.class);
    }

    /**
     * Waits on Picasso's threads until no page shows its placeholder, lets the picture fade in,
     * then presses OK.
     */
    private static void okOnceShown(Activity activity) throws InterruptedException {
        // Up to 200 rounds of 50 ms sleep and 50 ms looper time, about ten seconds, while any
        // placeholder is still visible.
        for (int i = 0; i < 200 && placeholders(activity.getWindow().getDecorView()) > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // One more second of looper time for the fade-in before OK is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    private static int placeholders(View view) {
        // Counts visible placeholder layouts in the whole view tree, so list mode waits on every
        // page the pager has created.
        int count = view.getId() == R.id.placeholderLayout && view.getVisibility() == View.VISIBLE ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += placeholders(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /**
     * The lock screen's saved wallpaper is this colour, give or take its JPEG rounding.
     */
    private static void assertSaved(int colour) {
        Bitmap saved = BitmapFactory.decodeFile(WallpaperHelper.getWallpaperPath(true));
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // Shifts 0, 8 and 16 pick out the blue, green and red channels; alpha is not compared, and
        // each channel may differ by up to 8.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals((colour >> shift) & 0xff, (pixel >> shift) & 0xff, 8);
        }
    }
}
