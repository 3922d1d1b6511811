package com.lantarix.meegasdk.base.widget;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lantarix.meegasdk.base.R;
import com.lantarix.meegasdk.base.util.AppUtils;
import com.lantarix.meegasdk.base.util.FeedbackUtils;
import com.lantarix.meegasdk.base.util.ImageUtils;
import com.lantarix.meegasdk.base.util.ShortcutUtils;
import com.lantarix.meegasdk.base.widget.recyclerview.BaseSlowAdapter;
import com.lantarix.meegasdk.base.widget.recyclerview.BaseViewHolder;
import com.lantarix.meegasdk.base.widget.recyclerview.SlowAdapterOnScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's public calls that the app does not use yet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkCallsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stateViewShowsTheMatchingChildAndTellsOnlyChangesAndTheFontsLoad() {
        StateView view = new StateView(app);
        for (int id : new int[]{R.id.normalView, R.id.progressView, R.id.errorView, R.id.emptyView}) {
            View child = new View(app);
            child.setId(id);
            view.addView(child);
        }
        // As the inflater does once the children are in.
        view.onFinishInflate();
        final List<Integer> told = new ArrayList<>();
        view.setOnStateChangeListener(new StateView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                told.add(state);
            }
        });
        view.setState(StateView.STATE_ERROR);
        view.setState(StateView.STATE_ERROR);
        assertSame(view.getErrorView(), view.getCurrentView());
        view.setState(StateView.STATE_NORMAL);
        assertSame(view.getNormalView(), view.getCurrentView());
        assertEquals(Arrays.asList(StateView.STATE_ERROR, StateView.STATE_NORMAL), told);

        assertFalse(new MeegaTextView(app).getTypeface().isBold());
        assertTrue(new MeegaBoldTextView(app).getTypeface().isBold());
    }

    @Test
    public void slowAdapterPostBindsLaidOutRowsHalfASecondAfterScrollingStops() {
        final List<Integer> posted = new ArrayList<>();
        BaseSlowAdapter adapter = new BaseSlowAdapter() {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                return new BaseViewHolder(row);
            }

            @Override
            public void onPostBindViewHolder(BaseViewHolder holder) {
                posted.add(holder.getAdapterPosition());
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        };
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
        idle(Duration.ZERO);
        SlowAdapterOnScrollListener listener = new SlowAdapterOnScrollListener(adapter) {
        };

        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        assertTrue(adapter.mListBusy);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        idle(Duration.ofMillis(400));
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_SETTLING);
        idle(Duration.ofMillis(200));
        assertTrue(adapter.mListBusy);
        assertTrue(posted.isEmpty());

        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        idle(Duration.ofMillis(499));
        assertTrue(posted.isEmpty());
        idle(Duration.ofMillis(1));
        assertFalse(adapter.mListBusy);
        assertEquals(Arrays.asList(0, 1, 2), posted);
    }

    @Test
    public void decodingScalesIntoTheBoundsKeepingTheRatioAndMaskingKeepsTheMaskedPart() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = File.createTempFile("wide", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), png.toByteArray());

        Bitmap fitted = ImageUtils.decodeFile(150, 150, file.getPath());
        assertEquals("150x75", fitted.getWidth() + "x" + fitted.getHeight());
        Bitmap byHeight = ImageUtils.decodeByteArray(0, 50, png.toByteArray());
        assertEquals("100x50", byHeight.getWidth() + "x" + byHeight.getHeight());

        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        mask.setPixel(0, 0, Color.BLACK);
        Bitmap masked = ImageUtils.maskBitmap(source, mask);
        assertEquals(Color.RED, masked.getPixel(0, 3));
        assertEquals(Color.TRANSPARENT, masked.getPixel(3, 0));
    }

    @Test
    public void playUrlsSkipEmptyValuesAndTheStoreOpensWhenThere() {
        assertEquals("https://play.google.com/store/apps/details?id=a&utm_source=s", new AppUtils.PlayUrlBuilder()
                .packageName("a").utm_medium("").utm_source("s").utm_term(null).build());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=a")), store);
        AppUtils.launchPlay(app, "a");
        assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void feedbackMailsTheAppsAddressOrAsksForAMailApp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FeedbackUtils.sendFeedbackMail(activity);
        assertEquals("Please install an email app to send feedback.", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), new ResolveInfo());
        FeedbackUtils.sendFeedbackMail(activity);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support+feedback_meelocker@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void shortcutIsFoundInTheDefaultLaunchersFavorites() {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.example.home";
        ProviderInfo favorites = new ProviderInfo();
        favorites.authority = "com.example.home.settings";
        favorites.readPermission = "com.android.launcher.permission.READ_SETTINGS";
        launcher.providers = new ProviderInfo[]{favorites};
        shadowOf(app.getPackageManager()).installPackage(launcher);
        Robolectric.buildContentProvider(Favorites.class).create(favorites.authority);

        assertTrue(ShortcutUtils.hasShortcut(app, "MeeLocker"));
        assertFalse(ShortcutUtils.hasShortcut(app, "Other"));
    }

    /**
     * A launcher's favorites table that holds one shortcut, "MeeLocker".
     */
    public static class Favorites extends ContentProvider {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"title"});
            if ("title=?".equals(selection) && "MeeLocker".equals(args[0])) {
                cursor.addRow(args);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
