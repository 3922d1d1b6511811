package com.lantarix.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantarix.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for Android, the host: runs the app in Robolectric the way Android starts it. The
 * manifest's Application comes first, then the launcher activity, then each activity and service
 * that the app starts, while the stub server of stubs/server answers the app's requests through
 * the JVM's proxy setting. After a few seconds of the main loop it prints the texts of the screen
 * on top and saves a PNG of it. It asserts nothing; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidHost {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(0, new File("stubs/data/wallpapers"), new File("stubs/data/apps.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        JUnitCore.runClasses(AndroidHost.class).getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        System.exit(0);
    }

    private final List<Activity> activities = new ArrayList<>();
    private final Set<String> services = new HashSet<>();

    @Test
    public void run() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(launch);

        // A few seconds of the main loop, with real time for the app's own threads
        for (int step = 0; step < 50; step++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent;
            while ((intent = app.getNextStartedService()) != null) {
                if (intent.getComponent() != null && services.add(intent.getComponent().getClassName())) {
                    Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                    Robolectric.buildService(type, intent).create().startCommand(0, 1);
                }
            }
            while ((intent = app.getNextStartedActivity()) != null) {
                start(intent);
            }
        }

        Activity top = null;
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                top = activity;
            }
        }
        if (top == null) {
            System.out.println("No activity is left on the screen.");
            return;
        }
        System.out.println("Screen on top: " + top.getClass().getName());
        View screen = top.getWindow().getDecorView();
        printTexts(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog on top:");
            screen = dialog.getWindow().getDecorView();
            printTexts(screen);
        }
        save(screen, new File(System.getProperty("host.png", "target/screen.png")));
    }

    private void start(Intent intent) throws Exception {
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("Started outside the app: " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activities.add(Robolectric.buildActivity(type, intent).setup().get());
    }

    private void printTexts(View view) {
        // Pages that a pager keeps beside the one shown lie off the screen
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
