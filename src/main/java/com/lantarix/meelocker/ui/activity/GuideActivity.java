/*
 * Walks a first-time user through four pages in order: a start page, turning off the system screen
 * lock, turning on usage access, and a ready page. Pages change through goToPage, the skip button
 * or back. When the activity resumes on page 1 or 2, a yes/no dialog asks whether that setting was
 * done. A yes records a preference and advances; a no reveals the skip button, which advances
 * without recording anything. Moving onto page 3 tells the ready fragment to start the main screen
 * after a delay.
 */
package com.lantarix.meelocker.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.View;

import com.lantarix.meegasdk.base.ui.BaseActivity;
import com.lantarix.meegasdk.base.ui.BaseFragment;
import com.lantarix.meegasdk.base.ui.dialog.MeegaDialog;
import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.fragment.fragment.ReadyFragment;
import com.lantarix.meelocker.ui.fragment.fragment.StartFragment;
import com.lantarix.meelocker.ui.fragment.fragment.TurnOffFragment;
import com.lantarix.meelocker.ui.fragment.fragment.TurnOnFragment;
import com.lantarix.meelocker.ui.widget.viewpager.ViewPager;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private View skipButton;
    private GuidePageAdapter pageAdapter;

    /**
     * Keeps a second dialog from being stacked when onResume runs while one is still open; each
     * dialog button clears it.
     */
    private boolean dialogShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        viewPager = findViewById(R.id.viewPager);
        skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances one page without setting either preference, then hides the button
                // again.
                goToPage(viewPager.getCurrentItem() + 1);
                setSkipVisible(false);
            }
        });

        pageAdapter = new GuidePageAdapter(getFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.setScrollDurationFactor(3);

        goToPage(0);
    }

    private void setSkipVisible(boolean show) {
        if (show) {
            skipButton.setVisibility(View.VISIBLE);
            // Starting from zero alpha lets the fade-in run in full even if a fade-out was under
            // way.
            skipButton.setAlpha(0f);
            // Clearing the listener matters: a ViewPropertyAnimator keeps its listener between
            // animations, so the fade-out's listener would otherwise hide the button at the end of
            // this fade-in.
            skipButton.animate().alpha(1).setDuration(300).setListener(null).start();
        } else {
            skipButton.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Set to GONE once faded, so the invisible button takes no clicks and no
                    // space.
                    skipButton.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page 1 asks about the system screen lock; a yes stores pref_key_select_none and moves to
        // page 2.
        if (viewPager.getCurrentItem() == 1) {
            if (!dialogShowing) {
                dialogShowing = true;
                new MeegaDialog.Builder(this)
                        .setTitle(R.drawable.ic_dialog_content_setting, "Have You Turned off System Screenlock?")
                        .setPositiveButton(R.drawable.ic_dialog_confirm, R.string.yes, new MeegaDialog.OnClickListener() {
                            @Override
                            public void onClick(MeegaDialog dialog, View v) {
                                dialog.dismiss();
                                dialogShowing = false;
                                PreferenceUtils.setPrefBoolean("pref_key_select_none", true);
                                goToPage(2);
                            }
                        })
                        .setNegativeButton(R.drawable.ic_dialog_cancel, R.string.no, new MeegaDialog.OnClickListener() {
                            @Override
                            public void onClick(MeegaDialog dialog, View view) {
                                dialog.dismiss();
                                dialogShowing = false;
                                setSkipVisible(true);
                            }
                        })
                        .show();
            }
        } else if (viewPager.getCurrentItem() == 2) {
            if (!dialogShowing) {
                dialogShowing = true;
                new MeegaDialog.Builder(this)
                        .setTitle(R.drawable.ic_dialog_content_setting, "Have You Turned On Usage Access Permissions?")
                        .setPositiveButton(R.drawable.ic_dialog_confirm, R.string.yes, new MeegaDialog.OnClickListener() {
                            @Override
                            public void onClick(MeegaDialog dialog, View v) {
                                dialog.dismiss();
                                dialogShowing = false;
                                PreferenceUtils.setPrefBoolean("pref_key_enable_keyguard", true);
                                goToPage(3);
                            }
                        })
                        .setNegativeButton(R.drawable.ic_dialog_cancel, R.string.no, new MeegaDialog.OnClickListener() {
                            @Override
                            public void onClick(MeegaDialog dialog, View view) {
                                dialog.dismiss();
                                dialogShowing = false;
                                setSkipVisible(true);
                            }
                        })
                        .show();
            }
        }
    }

    public void goToPage(int position) {
        // A request for the current page does nothing, so the ready fragment's delayed start fires
        // only on an actual move to page 3.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, true);

            if (position == 3) {
                pageAdapter.getReadyFragment().startMainAfterDelay();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps one page without going through goToPage, so it never triggers the ready
        // start; only on page 0 does it leave the activity.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (viewPager.getCurrentItem() != 3) {
            super.onBackPressed();
        }
    }

    private class GuidePageAdapter extends FragmentPagerAdapter {

        /**
         * Each page's fragment is built once along with the adapter, and getItem hands back these
         * same instances.
         */
        private StartFragment startFragment = new StartFragment();
        private TurnOffFragment turnOffFragment = new TurnOffFragment();
        private TurnOnFragment turnOnFragment = new TurnOnFragment();
        private ReadyFragment readyFragment = new ReadyFragment();

        public GuidePageAdapter(FragmentManager fm) {
            super(fm);
        }

        public ReadyFragment getReadyFragment() {
            return readyFragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 3 would give null; getCount's value of 4 keeps them from
            // being requested.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = startFragment;
                    break;
                case 1:
                    fragment = turnOffFragment;
                    break;
                case 2:
                    fragment = turnOnFragment;
                    break;
                case 3:
                    fragment = readyFragment;
                    break;
            }
            return fragment;
        }
    }
}
