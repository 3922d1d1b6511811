/*
 * Preview screen, shown over the lock screen, that sets the displayed picture as wallpaper. It
 * starts from a local file path, a single Picargo, or a list with a start index, all read from the
 * intent. Checked in that order, the source either puts one PreviewBgFragment in the container or
 * pages PreviewBgFragments through a ViewPager. getFragment returns the held fragment in single
 * mode and the pager's current page otherwise. OK hands the work to that fragment and closes the
 * screen only when the fragment reports success.
 */
package com.lantarix.meelocker.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lantarix.meegasdk.base.ui.BaseActivity;
import com.lantarix.meegasdk.base.util.CommonUtils;
import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meegasdk.picargo.Picargo;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.fragment.PreviewBgFragment;
import com.lantarix.meelocker.util.ViewPagerUtils;

import java.util.ArrayList;

public class PreviewBgActivity extends BaseActivity {

    FrameLayout dock;

    private String path;

    private Picargo bgInfo;

    private ArrayList<Picargo> bgInfos;

    /**
     * Index into bgInfos of the page on screen; starts at the intent's "key_bg_info_position",
     * which is 0 when absent, and then follows onPageSelected.
     */
    private int position;

    ViewPager viewPager;

    private PagerAdapter adapter;

    View okButton;

    /**
     * Set only in the path and single-info modes; stays null in list mode, where getFragment looks
     * the current page up instead.
     */
    private PreviewBgFragment fragment;

    public static void startWithInfo(Activity activity, Picargo bgInfo) {
        Intent starter = new Intent(activity, PreviewBgActivity.class);
        starter.putExtra("key_bg_info", bgInfo);
        activity.startActivity(starter);
    }

    public static void startWithPath(Activity activity, String path) {
        Intent starter = new Intent(activity, PreviewBgActivity.class);
        starter.putExtra("key_path", path);
        activity.startActivity(starter);
    }

    /**
     * Every key is read whatever the starter was, and absent ones come back null, or 0 for
     * position; onCreate then checks path, then bgInfo, then bgInfos.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        path = extras.getString("key_path");
        bgInfo = (Picargo) extras.get("key_bg_info");
        bgInfos = (ArrayList<Picargo>) extras.get("key_bg_infos");
        position = extras.getInt("key_bg_info_position");
    }

    private PreviewBgFragment getFragment() {
        // In list mode the page is looked up through ViewPagerUtils.findFragment for the current
        // position, and the callers in onCreate check that result for null.
        return fragment != null ? fragment : (PreviewBgFragment) ViewPagerUtils.findFragment(adapter, viewPager, position);
    }

    void applyWallpaper() {
        // The true argument reaches trySetWallpaper as lockScreen; on failure the activity stays
        // open so the user can press OK again once the image has loaded.
        boolean isOK = getFragment().applyWallpaper(true);
        if (isOK) {
            finish();
        }
    }

    void cancel() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_bg);

        ButterKnife.inject(this);

        boolean fullscreen = PreferenceUtils.getPrefBoolean("pref_key_full_screen", true);
        boolean translucentStatus = PreferenceUtils.getPrefBoolean("pref_key_translucent_status", true);
        // These flags let the preview appear above the keyguard and dismiss a non-secure one,
        // whatever the two preferences say.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Both preferences default to true, so full screen wins by default; the translucent status
        // bar applies only when full screen is off and CommonUtils.hasKitkat() holds.
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (CommonUtils.hasKitkat() && translucentStatus) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        readExtras();

        // A path wins over a Picargo, which wins over a list; with none of the three the container
        // stays empty.
        if (path != null) {
            fragment = PreviewBgFragment.newInstanceFromPath(path);
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else if (bgInfo != null) {
            fragment = PreviewBgFragment.newInstanceFromInfo(bgInfo);
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }  else if (bgInfos != null) {
            adapter = new PagerAdapter(getFragmentManager());
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int p) {
                    // The field is updated before getFragment so the lookup finds the page just
                    // selected, whose large image is then loaded.
                    position = p;
                    PreviewBgFragment currentFragment = getFragment();
                    if (currentFragment != null) {
                        currentFragment.loadImage();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Moving to the start index does not fire onPageSelected when that index is already
            // current, as with 0, so the starting page's image is loaded explicitly below.
            viewPager.setCurrentItem(position, false);

            PreviewBgFragment currentFragment = getFragment();
            if (currentFragment != null) {
                currentFragment.loadImage();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtils.hasKitkat()) {
            // Reapplied on every resume; hiding navigation with IMMERSIVE_STICKY keeps the
            // navigation bar away, and a swipe from the edge shows it only briefly.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Makes one PreviewBgFragment per bgInfos entry; FragmentStatePagerAdapter keeps only nearby
     * pages' fragments alive and saves the state of the others.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return bgInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PreviewBgFragment.newInstanceFromInfo(bgInfos.get(position));
        }
    }
}
