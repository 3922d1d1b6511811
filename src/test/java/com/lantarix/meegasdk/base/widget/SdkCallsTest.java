/*
 * Exercises the SDK widgets and utilities directly, outside the app's screens: StateView's state
 * switching and listener, the regular and bold text views, BaseSlowAdapter's deferred binding
 * driven by SlowAdapterOnScrollListener, bitmap decoding and masking in ImageUtils, the feedback
 * mail and the store URL builder, and LauncherUtils' search for a launcher settings provider.
 * Native graphics mode gives the bitmaps real pixels, so the decode sizes and masked pixels can be
 * read back.
 */
package com.lantarix.meegasdk.base.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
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
import com.lantarix.meegasdk.base.util.LauncherUtils;
import com.lantarix.meegasdk.base.widget.recyclerview.BaseSlowAdapter;
import com.lantarix.meegasdk.base.widget.recyclerview.BaseViewHolder;
import com.lantarix.meegasdk.base.widget.recyclerview.SlowAdapterOnScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkCallsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stateViewShowsTheStatesChildAndTellsEachChangeOnce() {
        // Children get the ids StateView looks up, and onFinishInflate is then called by hand so
        // it finds them.
        StateView view = new StateView(app);
        for (int id : new int[]{R.id.normalView, R.id.errorView}) {
            View child = new View(app);
            child.setId(id);
            view.addView(child);
        }
        // As the inflater does.
        view.onFinishInflate();
        final List<Integer> told = new ArrayList<>();
        view.setOnStateChangeListener(new StateView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                told.add(state);
            }
        });
        // The same state set twice must be told to the listener once, and the error child becomes
        // the one shown.
        view.setState(StateView.STATE_ERROR);
        view.setState(StateView.STATE_ERROR);
        assertSame(view.getErrorView(), view.getCurrentView());
        assertEquals(Arrays.asList(StateView.STATE_ERROR), told);

        // The plain text view's typeface is not bold while the bold variant's is.
        assertFalse(new MeegaTextView(app).getTypeface().isBold());
        assertTrue(new MeegaBoldTextView(app).getTypeface().isBold());
    }

    @Test
    public void slowAdapterPostBindsLaidOutRowsHalfASecondAfterAStop() {
        final List<Integer> posted = new ArrayList<>();
        // Rows are 200 px high, so in this activity's window only positions 0 to 2 are laid out;
        // onPostBindViewHolder records which positions get the deferred bind.
        BaseSlowAdapter adapter = new BaseSlowAdapter() {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setMinimumHeight(200);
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
        Robolectric.setupActivity(Activity.class).setContentView(list);
        idle(0);
        SlowAdapterOnScrollListener listener = new SlowAdapterOnScrollListener(adapter) {
        };

        // Dragging marks the adapter busy. A stop followed by settling 400 ms later cancels the
        // pending post-bind, so nothing is posted even 600 ms after that stop.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        assertTrue(adapter.mListBusy);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        idle(400);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_SETTLING);
        idle(200);
        assertTrue(posted.isEmpty());

        // A stop left alone for the full 500 ms clears the busy flag and post-binds each laid-out
        // row in order.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        idle(500);
        assertFalse(adapter.mListBusy);
        assertEquals(Arrays.asList(0, 1, 2), posted);
    }

    @Test
    public void decodingFitsTheBoundsAndMaskingKeepsTheMaskedPart() throws Exception {
        // A 400x200 PNG decoded into 150x150 keeps its 2:1 ratio, so width 150 gives height 75;
        // with a width bound of 0 only the height of 50 limits it, giving 100x50.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Bitmap fitted = ImageUtils.decodeByteArray(150, 150, png.toByteArray());
        assertEquals("150x75", fitted.getWidth() + "x" + fitted.getHeight());
        Bitmap byHeight = ImageUtils.decodeByteArray(0, 50, png.toByteArray());
        assertEquals("100x50", byHeight.getWidth() + "x" + byHeight.getHeight());

        // The 2x1 mask is stretched over the 4x4 red source: its black left pixel covers the left
        // half, which keeps its red, as (0,3) shows, while its transparent right pixel clears the
        // right half, as (3,0) shows.
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap mask = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        mask.setPixel(0, 0, Color.BLACK);
        Bitmap masked = ImageUtils.maskBitmap(source, mask);
        assertEquals(Color.RED, masked.getPixel(0, 3));
        assertEquals(Color.TRANSPARENT, masked.getPixel(3, 0));
    }

    @Test
    public void feedbackMailsTheDerivedAddressElseToastsAndPlayUrlsSkipEmptyValues() {
        // With no app answering a mailto intent, sendFeedbackMail only toasts; once one is
        // registered it starts an intent that wraps the mail intent in EXTRA_INTENT, carrying the
        // feedback address.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FeedbackUtils.sendFeedbackMail(activity);
        assertEquals("Please install an email app to send feedback.", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
                ShadowResolveInfo.newResolveInfo("Mail", "com.example.mail", "com.example.mail.Compose"));
        FeedbackUtils.sendFeedbackMail(activity);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support+feedback_meelocker@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The builder drops parameters whose value is empty or null, so only id and utm_source
        // reach the query.
        assertEquals("https://play.google.com/store/apps/details?id=a&utm_source=s", new AppUtils.PlayUrlBuilder()
                .packageName("a").utm_medium("").utm_source("s").utm_term(null).build());
    }

    @Test
    public void launcherSettingsAreFoundPastAProviderWithoutPermissions() {
        // A home app is registered with two providers, the first with no permissions and the
        // second guarded by read and write permissions; the lookup must pass over the first and
        // return the second for either permission constant, and both constants are reported as
        // normal.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                ShadowResolveInfo.newResolveInfo("Home", "com.example.home", "com.example.home.Home"));
        ProviderInfo icons = new ProviderInfo();
        icons.authority = "com.example.home.icons";
        ProviderInfo settings = new ProviderInfo();
        settings.authority = "com.example.home.settings";
        settings.readPermission = "com.example.home.permission.READ_SETTINGS";
        settings.writePermission = "com.example.home.permission.WRITE_SETTINGS";
        PackageInfo home = new PackageInfo();
        home.packageName = "com.example.home";
        home.providers = new ProviderInfo[]{icons, settings};
        shadowOf(app.getPackageManager()).installPackage(home);

        assertEquals("com.example.home.settings", LauncherUtils.getAuthorityFromPermission(app, LauncherUtils.READ_AUTHORITY));
        assertEquals("com.example.home.settings", LauncherUtils.getAuthorityFromPermission(app, LauncherUtils.WRITE_AUTHORITY));
        assertTrue(LauncherUtils.isPermissionNormal(app, LauncherUtils.READ_AUTHORITY));
        assertTrue(LauncherUtils.isPermissionNormal(app, LauncherUtils.WRITE_AUTHORITY));
    }

    /**
     * Advances the main looper's clock by the given time, running each message due by then.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
