/*
 * Runs the app's wallpaper feed under Robolectric against a local StubServer that serves PNGs
 * written into a temporary folder, with the JVM's HTTP proxy properties sending the app's requests
 * there. Each test writes pictures, starts MainActivity through startFeed, then polls with
 * waitFor, idling the main looper, until the RecyclerView's row count matches; a count is the
 * pictures shown plus one footer row. startServer must run before anything fetches, and stopServer
 * clears the proxy so it doesn't leak into other tests in the same JVM.
 */
package com.lantarix.meelocker.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.picargo.Picargo;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.activity.MainActivity;
import com.lantarix.meelocker.ui.activity.PreviewBgActivity;
import com.lantarix.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallpaper feed as the app shows it, from the stub server reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperFeedTest {

    /**
     * A fresh folder for each test, deleted afterwards, holding the pictures and the apps.json
     * path passed to the server.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    /**
     * The server serves pictures from here, and addPictures may write into it mid-test so that a
     * later fetch sees the new files.
     */
    private File pictures;
    /**
     * Set by startFeed; tests read views from it only after that call.
     */
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        pictures = folder.newFolder();
        // Port 0 lets the server take a free port, read back with getPort for the proxy.
        server = StubServer.start(0, pictures, new File(folder.getRoot(), "apps.json"));
        // These properties route the app's plain HTTP requests, such as those to
        // wallpaper-service.example, to the stub instead of the network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void pagesComeAtTheFooterUntilAShortPageEndsThem() throws Exception {
        addPictures(0, 25);
        final RecyclerView list = startFeed();
        // 21 rows are a first page of 20 pictures plus the footer row.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // After a full page more may come, so the footer spins.
        assertEquals(View.VISIBLE, row(list, 20).findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, row(list, 20).findViewById(R.id.text).getVisibility());

        // Jumping back to the top first makes the smooth scroll below a real scroll with state
        // changes, which is what asks for the next page.
        row(list, 0);
        list.smoothScrollToPosition(20);
        // The second page brings the remaining 5, fewer than 20, so there are 26 rows and the
        // footer switches to its end text.
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        assertEquals(View.VISIBLE, row(list, 25).findViewById(R.id.text).getVisibility());
        assertEquals(View.GONE, row(list, 25).findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aFailedPageStopsTheSpinnerAndComesAgainAtTheNextStop() throws Exception {
        addPictures(0, 2);
        // Try-with-resources closes the socket on exit, leaving a port nobody listens on, so the
        // first fetch fails with a refused connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        final RecyclerView list = startFeed();
        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        // The spinner stopping shows that the failed fetch has finished.
        waitFor(() -> !refreshLayout.isRefreshing());

        // Restored before the drag so that the retried fetch reaches the stub.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // A drag over the empty list, which then stops.
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 100, 200, 0));
        // 2 pictures plus the footer show that the retry fetched the page.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void pullToRefreshReplacesTheItems() throws Exception {
        addPictures(0, 5);
        final RecyclerView list = startFeed();
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        // Written only after the first load, so the sixth picture can appear only through the
        // refresh.
        addPictures(5, 1);

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        long time = SystemClock.uptimeMillis();
        // A long downward pull starting near the top of the layout.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 1000, 0));
        // Robolectric runs no view animation to its end, where the spinner, one of the layout's
        // children, calls onRefresh.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        // Needed because onAnimationEnd is not public.
        animationEnd.setAccessible(true);
        for (int i = 0; i < refreshLayout.getChildCount(); i++) {
            animationEnd.invoke(refreshLayout.getChildAt(i));
        }
        // A scroll before the new page comes.
        list.scrollBy(0, 2000);
        // Appended instead of replaced, the six pictures would give twelve rows.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
    }

    @Test
    public void aWallpaperGoesToThePreviewAndSurvivesAParcel() throws Exception {
        addPictures(0, 1);
        final RecyclerView list = startFeed();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.image).performClick();
        // Robolectric records started activities instead of launching them.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewBgActivity.class.getName(), preview.getComponent().getClassName());
        Picargo picargo = preview.getParcelableExtra("key_bg_info");

        Parcel parcel = Parcel.obtain();
        picargo.writeToParcel(parcel, 0);
        // Rewinds the parcel; reading from where writing ended would find no data.
        parcel.setDataPosition(0);
        Picargo copy = Picargo.CREATOR.createFromParcel(parcel);
        Gson gson = GlobalConfig.getGson();
        JsonObject copied = gson.toJsonTree(copy).getAsJsonObject();
        // Comparing whole Gson trees checks every serialized field, nested ones like author
        // included, across the round trip.
        assertEquals(gson.toJsonTree(picargo), copied);
        assertTrue(copied.getAsJsonObject("author").has("name"));
        // The large URL points at the stub's first picture, 00.png.
        assertEquals("http://wallpaper-service.example/wallpapers/large/00.png", copy.getImage().getLarge());

        // An item without colour or size takes the defaults.
        Picargo bare = gson.fromJson("{}", Picargo.class);
        // A delta of 0 demands exactly the default.
        assertEquals(2f / 3f, bare.getRatio(), 0f);
        assertEquals(Color.parseColor("#3d3d3d"), ((ColorDrawable) bare.getPlaceholder()).getColor());
    }

    private void addPictures(int first, int count) throws Exception {
        for (int i = first; i < first + count; i++) {
            // Names are two-digit indexes, so addPictures(5, 1) writes 05.png.
            ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png",
                    new File(pictures, String.format("%02d.png", i)));
        }
    }

    private RecyclerView startFeed() {
        // commit writes synchronously, so the preference is in place before MainActivity is
        // created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_select_none", true).commit();
        // setup drives the activity through create, start, resume and visible, so the first load
        // begins here.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /**
     * Jumps to the row without a scroll state change, so no page is asked for.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        // Layout runs on the main looper, so the view appears only after waitFor idles it.
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Volley and the loaders work on their own threads and answer on the main looper.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20-second deadline in wall time, since the network threads run in real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives background threads time; the idle then runs what they posted to
            // the main looper and advances Robolectric's clock 20 ms.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
