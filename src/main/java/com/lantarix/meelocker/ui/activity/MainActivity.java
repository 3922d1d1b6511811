/*
 * Hosts the main screen, where a bottom navigation bar switches between the wallpaper page and the
 * more page, both held in one container by showFragment. Before setup is complete, onCreate adds a
 * launcher shortcut, opens the guide and finishes, though the rest of onCreate still runs.
 * onCreate also requests runtime permissions when its check fails. Two seconds after creation it
 * counts the launch, which can open the rate screen.
 */
package com.lantarix.meelocker.ui.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.view.MenuItem;

import com.lantarix.meegasdk.ads.ui.fragment.DiscoverFragment;
import com.lantarix.meegasdk.base.app.Firebase;
import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.ui.BaseActivity;
import com.lantarix.meegasdk.base.ui.RateActivity;
import com.lantarix.meegasdk.base.ui.fragment.MoreFragment;
import com.lantarix.meegasdk.base.util.PermissionUtils;
import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meegasdk.base.util.ShortcutUtils;
import com.lantarix.meelocker.R;
import com.lantarix.meelocker.ui.fragment.MainFragment;
import com.lantarix.meelocker.util.SystemSettingHelper;

public class MainActivity extends BaseActivity {

    private BottomNavigationView bottomNavigation;
    /**
     * The fragment last passed to showFragment; a repeated request for it returns at once. Null
     * until the first call.
     */
    private Fragment currentFragment;

    private MainFragment mainFragment;
    private DiscoverFragment discoverFragment;
    private MoreFragment moreFragment;

    private FragmentManager fragmentManager;


    /**
     * launchTime is the stored count plus one, so it numbers this launch: a stored 2 gives 3. The
     * rate screen opens on launch 3 and on launch 10 unless the user has rated, and the stored
     * count is increased afterwards.
     */
    private void recordLaunch() {
        int launchTime = PreferenceUtils.getPrefInt("pref_launch_time", 0) + 1;

        Firebase.setLaunchTime(launchTime);

        boolean hasRated = PreferenceUtils.getPrefBoolean("pref_has_rated", false);

        if ((launchTime == 3 || launchTime == 10) && !hasRated) {
            Intent intent = new Intent(this, RateActivity.class);
            startActivity(intent);
        }

        PreferenceUtils.increasePrefInt("pref_launch_time");
    }

    /**
     * All fragments share one container, and switching hides the others instead of replacing them,
     * so their state survives. On the first show the fragment is added; the main one, shown first
     * in onCreate, replaces those the system restored after a recreation. Executing pending
     * transactions makes isAdded true at once, so a quick second switch takes the show-only path.
     */
    public void showFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            currentFragment = fragment;
            if (fragment instanceof MainFragment) {
                if (!fragment.isAdded()) {
                    fragmentManager.beginTransaction().hide(discoverFragment).hide(moreFragment).replace(R.id.container, fragment).show(fragment).commit();
                    fragmentManager.executePendingTransactions();
                } else {
                    fragmentManager.beginTransaction().hide(discoverFragment).hide(moreFragment).show(fragment).commit();
                }
            } else if (fragment instanceof MoreFragment) {
                if (!fragment.isAdded()) {
                    fragmentManager.beginTransaction().hide(discoverFragment).hide(mainFragment).add(R.id.container, fragment).show(fragment).commit();
                    fragmentManager.executePendingTransactions();
                } else {
                    fragmentManager.beginTransaction().hide(discoverFragment).hide(mainFragment).show(fragment).commit();
                }
            } else if (fragment instanceof DiscoverFragment) {
                if (!fragment.isAdded()) {
                    fragmentManager.beginTransaction().hide(mainFragment).hide(moreFragment).add(R.id.container, fragment).show(fragment).commit();
                    fragmentManager.executePendingTransactions();
                } else {
                    fragmentManager.beginTransaction().hide(mainFragment).hide(moreFragment).show(fragment).commit();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolBar();

        // The shortcut's intent points back at this activity, so later launches from it come here
        // once setup is complete.
        if (!SystemSettingHelper.isSetupComplete()) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            ShortcutUtils.createShortcut(GlobalConfig.getResources().getString(R.string.app_name), R.mipmap.ic_launcher, mainIntent);
            Intent startIntent = new Intent(this, GuideActivity.class);
            startActivity(startIntent);
            finish();
        }

        String[] permissions = {
                Manifest.permission.GET_TASKS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.DISABLE_KEYGUARD,
        };
        // Requests the whole list with request code 0 when the check fails.
        if (!PermissionUtils.checkSelfPermission(this, permissions)) {
            PermissionUtils.requestPermission(this, permissions, 0);
        }

        bottomNavigation = findViewById(R.id.navigation);

        // The listener uses fragments that are assigned further down; this works because it runs
        // only on a later selection. Returning true lets every item show as selected.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_wallpaper:
                        showFragment(mainFragment);
                        setSubTitle(R.string.wallpaper);
                        break;
                    case R.id.action_more:
                        showFragment(moreFragment);
                        setSubTitle(R.string.more);
                }
                return true;
            }
        });

        fragmentManager = getFragmentManager();
        mainFragment = new MainFragment();
        // No case in the navigation listener shows the discover fragment; it is only hidden by
        // showFragment.
        discoverFragment = new DiscoverFragment();
        moreFragment = new MoreFragment();
        // The more page opens settings through this callback.
        moreFragment.setCallback(new MoreFragment.Callback() {
            @Override
            public void onSettingsClick() {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        // currentFragment is still null here, so this call always goes ahead and takes the
        // not-yet-added path.
        showFragment(mainFragment);
        setSubTitle(R.string.wallpaper);

        bottomNavigation.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Not for a launch that only opened the guide or was left at once.
                if (!isFinishing()) {
                    recordLaunch();
                }
            }
        }, 2000l);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing these after destruction drops the activity's hold on the fragments and the
        // manager.
        fragmentManager = null;
        mainFragment = null;
        discoverFragment = null;
        moreFragment = null;
    }
}
