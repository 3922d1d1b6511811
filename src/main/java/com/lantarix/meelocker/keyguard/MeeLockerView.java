/*
 * Builds the lock screen content: it inflates the swipe layout, binds its views, and turns a
 * bottom-edge swipe into keyguard hide calls while fading an unlock hint in and out. The
 * background shows the user's wallpaper, decoded off the main thread, or else a bundled default.
 * It reloads whenever WallpaperHelper notifies this observer. onShow registers the view with
 * WallpaperHelper and as a keyguard listener and onHide undoes both, so the two calls must be
 * paired.
 */
package com.lantarix.meelocker.keyguard;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.util.ImageUtils;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.widget.SwipeBackLayout;
import com.lantarix.meelocker.wallpaper.WallpaperHelper;

import java.util.Observable;
import java.util.Observer;

public class MeeLockerView extends KeyguardViewImpl implements IKeyguard.OnStateChangeListener, Observer {

    private static int shortAnimTime;
    private static int duration;

    static
    {
        duration = 600;
        // Read once per process from the platform's short animation time; it sets the length of
        // the unlock-hint fades.
        shortAnimTime = GlobalConfig.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    private SwipeBackLayout swipeLayout;

    View textUnlock;

    FrameLayout dockHolder;

    ImageView backgroundImage;

    public MeeLockerView(final IKeyguard keyguard) {
        super(keyguard);

        // Inflated through the app theme wrapped around the global context so theme attributes in
        // the layout resolve; there is no parent because the keyguard adds this root straight to
        // WindowManager.
        swipeLayout = (SwipeBackLayout) LayoutInflater.from(new ContextThemeWrapper(GlobalConfig.getContext(),
                R.style.Theme_App)).inflate(R.layout.keyguard_mee, null);

        ButterKnife.inject(this, swipeLayout);

        swipeLayout.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        // Height is zero before layout, so the edge size is set on the first pre-draw, making the
        // whole view height the trackable edge; the listener removes itself so this runs once.
        swipeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                swipeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                swipeLayout.setEdgeSize(swipeLayout.getHeight());

                return true;
            }
        });

        // The hint starts hidden; it fades in when the swipe state changes and fades out on
        // release.
        textUnlock.setAlpha(0);
        swipeLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onSwipeStart() {
                // nothing to do
            }

            @Override
            public void onSwipeStateChanged(int state) {
                //fade in Unlock Text
                textUnlock.animate().setDuration(shortAnimTime).alpha(1.0f).start();
            }

            @Override
            public void onSwipeFinished(int state, boolean thresholdReached) {
                // Only a release that settles past the threshold asks the keyguard to hide with
                // animation; a cancel removes the window at once.
                if (state == ViewDragHelper.STATE_SETTLING && thresholdReached) {
                    keyguard.hideWindow(true);
                }
            }

            @Override
            public void onSwipeCancel() {
                keyguard.hideWindow(false);
            }

            @Override
            public void onSwipeReleased(int edge, boolean thresholdReached) {
                //fade out Unlock Text
                textUnlock.animate().setDuration(shortAnimTime).alpha(0.0f).start();
            }
        });

        loadWallpaper();
    }

    private void loadWallpaper() {
        // Cleared first so the previous wallpaper is not left showing while the new one decodes.
        backgroundImage.setImageBitmap(null);
        if (!TextUtils.isEmpty(WallpaperHelper.getWallpaperPath(true))) {
            new AsyncTask<Void, Bitmap, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... params) {
                    return ImageUtils.decodeFile(0, 0, WallpaperHelper.getWallpaperPath(true));
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    backgroundImage.setImageBitmap(bitmap);
                }
            }.execute();
        } else {
            // A null or empty path falls back to the bundled image, which is decoded on the
            // calling thread.
            loadDefaultWallpaper();
        }
    }

    private void loadDefaultWallpaper() {
        // The screen width in pixels is passed as the target width.
        backgroundImage.setImageBitmap(ImageUtils.decodeResouce(backgroundImage.getResources().getDisplayMetrics().widthPixels,
                0, backgroundImage.getResources(),
                R.drawable.img_default_wallpaper));
    }

    @Override
    public void onShow() {
        WallpaperHelper.addObserver(this);
        getKeyguard().addStateListener(this);
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 0:
                // keyguard window added
                swipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.resetPosition();
                    }
                });
                break;
        }
    }

    @Override
    public void onHide() {
        WallpaperHelper.deleteObserver(this);
        getKeyguard().removeStateListener(this);
    }

    @Override
    public void resetSwipe() {
        // Posted to the view's queue so the finishing scroll starts after the current call
        // returns.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.scrollToFinish();
            }
        });
    }

    @Override
    public View getView() {
        return swipeLayout;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification from WallpaperHelper reloads the background, whatever data it carries.
        loadWallpaper();
    }

}
