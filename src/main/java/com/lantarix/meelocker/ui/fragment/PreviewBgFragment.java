/*
 * One wallpaper preview page. It shows either a local file decoded at the view's size, or a
 * Picargo's middle image as a placeholder while its large image loads. Once a picture is in place
 * it binds a PhotoViewAttacher for zoom and pan. The hosting activity calls loadImage and
 * applyWallpaper; the latter saves the attacher's visible rectangle as wallpaper, so it works only
 * after a load has finished. Arguments are read in onCreate, before the views exist, so
 * onCreateView can choose the source.
 */
package com.lantarix.meelocker.ui.fragment;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.util.ImageUtils;
import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meegasdk.picargo.Picargo;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.wallpaper.WallpaperHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewBgFragment extends Fragment {

    ImageView photoView;

    ImageView placeHolder;

    View placeHolderLayout;

    ProgressBar progressBar;

    /**
     * Null until the first successful load, and replaced after each later one.
     */
    private PhotoViewAttacher attacher;

    /**
     * Read when the class loads, so GlobalConfig must already hold a context by then.
     */
    private static final int shortAnimTime = GlobalConfig.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

    private String path;

    /**
     * Each factory method sets one of path and bgInfo; the other stays null.
     */
    private Picargo bgInfo;

    public static PreviewBgFragment newInstanceFromInfo(Picargo bgInfo) {
        PreviewBgFragment previewBgFragment = new PreviewBgFragment();
        Bundle args = new Bundle();
        // The Picargo travels as a Parcelable in the arguments, which the platform keeps when the
        // fragment is recreated.
        args.putParcelable("key_bg_info", bgInfo);
        previewBgFragment.setArguments(args);
        return previewBgFragment;
    }

    public static PreviewBgFragment newInstanceFromPath(String path) {
        PreviewBgFragment previewBgFragment = new PreviewBgFragment();
        Bundle args = new Bundle();
        args.putString("key_path", path);
        previewBgFragment.setArguments(args);
        return previewBgFragment;
    }

    private void readArguments() {
        Bundle args = getArguments();
        bgInfo = (Picargo) args.get("key_bg_info");
        path = args.getString("key_path");
    }

    /**
     * Succeeds only after the large image has loaded, since the attacher is made in loadImage's
     * success callback (for a path, on the first draw); until then the user gets the loading
     * toast and false is returned. Each success increments "pref_key_set_background_times".
     */
    private boolean trySetWallpaper(boolean lockScreen) {
        boolean isOk = false;

        photoView.buildDrawingCache();
        if (attacher != null && WallpaperHelper.setWallpaper(attacher.getVisibleRectangleBitmap(), lockScreen)) {
            Toast.makeText(getActivity(), R.string.preview_success, Toast.LENGTH_SHORT).show();
            isOk = true;
            PreferenceUtils.increasePrefInt("pref_key_set_background_times");
        } else {
            Toast.makeText(getActivity(), R.string.preview_loading, Toast.LENGTH_SHORT).show();
        }
        return isOk;
    }


    /**
     * Runs after every successful load; any earlier attacher is cleaned up before a new one is
     * bound to photoView.
     */
    private void setupAttacher() {
        if (attacher != null) {
            attacher.cleanup();
        }
        attacher = new PhotoViewAttacher(photoView);
        attacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Needs a non-null bgInfo, so it serves Picargo pages only; the activity calls it again when a
     * pager page is selected.
     */
    public void loadImage() {
        Picasso.with(GlobalConfig.getContext()).load(bgInfo.getImage().getLarge()).into(photoView, new Callback() {
            @Override
            public void onSuccess() {
                placeHolderLayout.setVisibility(View.GONE);
                setupAttacher();
            }

            @Override
            public void onError() {

            }
        });
    }

    public boolean applyWallpaper(boolean lockScreen) {
        return trySetWallpaper(lockScreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preview_bg, null);
        ButterKnife.inject(this, v);

        // The spinner is tinted white; SRC_IN replaces its color while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(GlobalConfig.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        photoView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the listener runs once; returning true lets the first
                        // frame draw.
                        photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (path != null) {
                            // The local picture is decoded at the view's size, known from the
                            // first draw, and shown as a loaded online one is.
                            photoView.setImageBitmap(ImageUtils.decodeFile(photoView.getWidth(), photoView.getHeight(), path));
                            placeHolderLayout.setVisibility(View.GONE);
                            setupAttacher();
                        }
                        return true;
                    }
                });


        // The middle image fills the placeholder quickly while loadImage fetches the large one
        // into photoView.
        if (bgInfo != null) {
            Picasso.with(GlobalConfig.getContext()).load(bgInfo.getImage().getMiddle()).into(placeHolder);
            loadImage();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cleanup releases the attacher's hold on photoView when the fragment goes away.
        if (attacher != null) {
            attacher.cleanup();
        }
    }
}
