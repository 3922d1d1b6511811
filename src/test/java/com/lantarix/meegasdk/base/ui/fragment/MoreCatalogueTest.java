/*
 * Runs the More tab against a local stub server. A two-app JSON catalogue is written to a
 * temporary folder and served by StubServer from that folder. The JVM's HTTP proxy properties
 * point at the server, so the app's plain-HTTP requests reach it. After the tab switch, the test
 * polls until two rows exist, then checks the second row's name and that the catalogue was cached
 * under cache_key_more. The finally block stops the server and clears both properties so later
 * tests in the same JVM do not route through it.
 */
package com.lantarix.meegasdk.base.ui.fragment;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.activity.MainActivity;
import com.lantarix.stubs.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The More tab's catalogue from the stub server, reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreCatalogueTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theMoreTabShowsTheServedCatalogueAndCachesIt() throws Exception {
        File catalogue = folder.newFile("apps.json");
        Files.write(catalogue.toPath(), ("[{\"name\":\"Notes\",\"description\":\"Quick notes\",\"icon\":\"icons/notes.png\","
                + "\"packageName\":\"com.lantarix.notes\"},{\"name\":\"Weather\",\"description\":\"Today's weather\","
                + "\"icon\":\"icons/weather.png\",\"packageName\":\"com.lantarix.weather\"}]").getBytes(StandardCharsets.UTF_8));
        // The port is read back from the server instead of fixed, and the proxy settings use it.
        StubServer server = StubServer.start(0, folder.getRoot(), catalogue);
        // http.proxyHost and http.proxyPort are standard Java networking properties honoured by
        // HttpURLConnection for http URLs, whatever host the request names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        try {
            // commit writes synchronously, so the flag is stored before MainActivity reads it.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("pref_key_select_none", true).commit();
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_more);

            LinearLayout apps = (LinearLayout) activity.findViewById(R.id.meegaAppsContainer);
            // A 20-second real-time deadline; each pass sleeps 20 ms and advances the looper 20
            // ms, so both the network thread and the posted UI work make progress.
            long end = System.currentTimeMillis() + 20000;
            while (apps.getChildCount() < 2) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The second row is Weather, in the same order as the served JSON.
            assertEquals("Weather", ((TextView) apps.getChildAt(1).findViewById(R.id.appName)).getText().toString());
            assertTrue(PreferenceUtils.getPrefString("cache_key_more", "").contains("com.lantarix.weather"));
        } finally {
            // Runs even when an assertion fails, so the server and proxy never outlive this test.
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
