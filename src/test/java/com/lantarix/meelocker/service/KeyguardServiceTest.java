/*
 * Runs KeyguardService under Robolectric and checks the lock window it adds through the window
 * manager: what it shows on screen off, when it stays away or is removed, how a swipe unlocks, how
 * the settings switch stops it, and how the capture wallpaper engine scales the saved picture.
 * screenOff creates the service and sends the screen-off broadcast, and windows lists the views
 * currently added through the window manager's shadow. The After method turns the lock preference
 * off and destroys any service still held.
 */
package com.lantarix.meelocker.service;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.service.wallpaper.WallpaperService;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.keyguard.BlankActivity;
import com.lantarix.meelocker.ui.activity.SettingsActivity;
import com.lantarix.meelocker.wallpaper.WallpaperHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyguardServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Held so the After method can destroy it; a test that destroys it itself sets this to null.
     */
    private ServiceController<KeyguardService> service;

    private List<View> screenOff() {
        service = Robolectric.buildService(KeyguardService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return windows();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @After
    public void stopService() {
        // Stops the poll timer and the receiver, which would outlive the test otherwise.
        PreferenceUtils.setPrefBoolean("pref_key_enable_keyguard", false);
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void screenOffShowsTodayOnTheDefaultWallpaper() {
        List<View> windows = screenOff();

        assertEquals(1, windows.size());
        View lock = windows.get(0);
        // The hour and minute fields joined by a colon, then the date field, must equal the
        // current time formatted in the default locale.
        assertEquals(new SimpleDateFormat("HH:mm EEEE MM.dd", Locale.getDefault()).format(new Date()),
                text(lock, R.id.text_hour) + ":" + text(lock, R.id.text_minute) + " " + text(lock, R.id.text_date));
        Bitmap background = ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.image_background)).getDrawable()).getBitmap();
        // With no saved picture, the background is the default wallpaper drawable, and
        // BlankActivity is started with the window.
        assertEquals(R.drawable.img_default_wallpaper, shadowOf(background).getCreatedFromResId());
        assertEquals(BlankActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noLockWindowWhileACallRings() {
        // A ringing call state before screen off keeps the service from adding any window.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);

        assertTrue(screenOff().isEmpty());
    }

    @Test
    public void swipeUpPastTheThresholdUnlocksAndAShortOneDoesNot() {
        View lock = screenOff().get(0);

        // A swipe of a tenth of the height leaves the window in place with its content back at top
        // 0, while half the height removes it.
        swipe(lock, lock.getHeight() / 10);
        assertEquals(1, windows().size());
        assertEquals(0, ((ViewGroup) lock).getChildAt(0).getTop());

        swipe(lock, lock.getHeight() / 2);
        assertTrue(windows().isEmpty());
    }

    /**
     * Presses at the horizontal middle 10 px above the bottom, moves up by distance, then
     * releases, and runs two seconds of the looper so the work the gesture schedules has finished.
     */
    private static void swipe(View view, int distance) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, y - distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y - distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void anotherAppInFrontHidesTheWindow() throws InterruptedException {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The poll in onCreate takes the keyguard's own package as its baseline.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(app.getPackageName()).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(1).build());
        // The keyguard's own package is last used at 1; the other package's later use at 2 makes
        // it the one in front on the next poll.
        assertEquals(1, screenOff().size());

        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.other").setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(2).build());
        // The timer polls every 2 s.
        for (int i = 0; i < 50 && !windows().isEmpty(); i++) {
            // Real sleep lets the poll timer's time pass, and idling runs what it posts; at most
            // 50 rounds.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(windows().isEmpty());
    }

    @Test
    public void switchOffInSettingsStopsTheServiceAndRestoresTheSystemLock() {
        View lock = screenOff().get(0);
        KeyguardManager.KeyguardLock systemLock = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
        // The system lock is disabled while the service runs; clicking the enable switch in the
        // settings fragment stops the service, and once it is destroyed the window is gone and the
        // system lock enabled again.
        assertFalse(shadowOf(systemLock).isEnabled());

        PreferenceFragment fragment = (PreferenceFragment) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .getFragmentManager().findFragmentById(R.id.container);
        fragment.findPreference("pref_key_enable_keyguard").performClick(fragment.getPreferenceScreen());
        assertEquals(KeyguardService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Android then destroys the stopped service.
        service.destroy();
        service = null;

        assertFalse(windows().contains(lock));
        assertTrue(shadowOf(systemLock).isEnabled());
    }

    @Test
    public void liveWallpaperFillsWithTheSavedPictureAndReloadsItOnSave() throws InterruptedException {
        // A 40x20 picture on the 100x200 surface is scaled by 200 / 20 = 10 to 400x200, and the
        // 300 px it overflows is split by a left shift; the 20x40 one scales by 100 / 20 = 5, and
        // on the turned 200x100 surface by 200 / 20 = 10 to 200x400, shifted up instead.
        WallpaperHelper.setWallpaper(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), false);
        WallpaperService.Engine engine = Robolectric.buildService(CaptureWallpaperService.class).create().get().onCreateEngine();
        // Stands for the system handing the engine a 100x200 surface.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        ((Rect) ReflectionHelpers.getField(engine.getSurfaceHolder(), "mSurfaceFrame")).set(0, 0, 100, 200);
        engine.onCreate(engine.getSurfaceHolder());

        // The wide picture is fitted to the height and centred.
        assertTrue(waitForDrawing(engine, 1).contains("wallpaper.jpg transformed by Matrix[pre=[], set={scale=10.0 10.0}, post=[translate -149.0 0.0]]"));

        WallpaperHelper.setWallpaper(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888), false);
        // The tall one is fitted to the width.
        assertTrue(waitForDrawing(engine, 2).contains("set={scale=5.0 5.0}"));
        // Turned to 200x100, the surface is drawn again without a new picture.
        ((Rect) ReflectionHelpers.getField(engine.getSurfaceHolder(), "mSurfaceFrame")).set(0, 0, 200, 100);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 200, 100);
        assertTrue(waitForDrawing(engine, 3).contains("translate 0.0 -149.0"));
        engine.onDestroy();
    }

    /**
     * Each pass idles the looper, locks the surface's canvas and reads the description its legacy
     * canvas shadow keeps; the loop ends once that description holds at least count bitmap
     * drawings, or after 50 passes of 50 ms, and returns the last description.
     */
    private static String waitForDrawing(WallpaperService.Engine engine, int count) throws InterruptedException {
        Surface surface = engine.getSurfaceHolder().getSurface();
        String drawing = "";
        for (int i = 0; i < 50 && drawing.split("Bitmap for").length <= count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Canvas canvas = surface.lockCanvas(null);
            drawing = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription();
            surface.unlockCanvasAndPost(canvas);
        }
        return drawing;
    }
}
