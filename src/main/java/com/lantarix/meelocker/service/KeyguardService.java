/*
 * Keeps the app's own keyguard running as a sticky service. onCreate builds the keyguard window,
 * listens for screen on and off, disables the system keyguard and starts a poll that checks every
 * two seconds which app is in front. Screen events, and a start intent carrying
 * key_show_immediately, show the keyguard only when the phone is idle, not ringing or in a call.
 * The poll hides it when the front app changes to one that is neither this app nor the default
 * launcher. onDestroy starts the service again while the enable-keyguard preference holds;
 * otherwise it dismisses the keyguard and restores the system one.
 */
package com.lantarix.meelocker.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.text.TextUtils;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.util.CommonUtils;
import com.lantarix.meegasdk.base.util.LauncherUtils;
import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meelocker.keyguard.KeyguardManager;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class KeyguardService extends Service {

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions take the same path, so the keyguard is shown as the screen goes off and
            // is shown again when it comes back on.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                showKeyguardIfIdle();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                showKeyguardIfIdle();
            }
        }
    };

    private void registerScreenReceiver() {

        IntentFilter serviceIntentFilter = new IntentFilter();
        serviceIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        serviceIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        serviceIntentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // This later call overrides the one above and leaves the filter's priority at 999.
        serviceIntentFilter.setPriority(999);

        // Screen on and off broadcasts reach only receivers registered at run time, so this
        // receiver has to be registered here rather than declared statically.
        registerReceiver(screenReceiver, serviceIntentFilter);
    }

    private void unregisterScreenReceiver() {
        unregisterReceiver(this.screenReceiver);
    }

    private void showKeyguardIfIdle() {
        TelephonyManager tm = (TelephonyManager) GlobalConfig.getContext().getSystemService(TELEPHONY_SERVICE);
        // Ringing and off-hook states skip showing, so the keyguard does not cover an incoming or
        // ongoing call.
        if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            KeyguardManager.showWindow(false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        KeyguardManager.createKeyguard();
        registerScreenReceiver();
        KeyguardManager.disableSystemKeyguard();

        if (checkAppTask != null) {
            checkAppTask.stop();
        }

        // A TimerTask can be scheduled only once, and stop cancels its timer, so each creation
        // uses a new task.
        checkAppTask = new CheckAppTask();
        checkAppTask.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // While the keyguard is enabled, destroying the service only restarts it, and the system
        // keyguard stays disabled. Either way this instance's receiver and poll timer go.
        if (PreferenceUtils.getPrefBoolean("pref_key_enable_keyguard", true)) {
            KeyguardManager.startKeyguardService(false, false);
        } else {
            KeyguardManager.dismiss();
            KeyguardManager.reenableSystemKeyguard();
        }
        unregisterScreenReceiver();
        if (checkAppTask != null) {
            checkAppTask.stop();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the sticky service after killing it.
        if (intent != null && intent.getBooleanExtra("key_show_immediately", false)) {
            showKeyguardIfIdle();
        }
        return START_STICKY;
    }

    private CheckAppTask checkAppTask;

    private class CheckAppTask extends TimerTask {

        private Timer timer;
        /**
         * The package seen on the previous poll; null before the first successful read or after a
         * failed one.
         */
        private String lastPackage;
        private final ActivityManager activityManager;

        public CheckAppTask() {
            activityManager = (ActivityManager) GlobalConfig.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        }

        private synchronized void checkForegroundApp() {
            String prevPackage = lastPackage;

            lastPackage = getForegroundPackage();
            // Only a change away from a known package counts. A read that fails after a success
            // yields null, which matches neither allowed package, so it hides the window too; the
            // next poll then starts from null and does nothing.
            if (prevPackage != null && !TextUtils.equals(prevPackage, lastPackage)) {
                if (!TextUtils.equals(lastPackage, GlobalConfig.getContext().getPackageName())
                        && !TextUtils.equals(lastPackage, LauncherUtils.getDefaultLauncher(GlobalConfig.getContext()))
                        ) {
                    KeyguardManager.hideWindow(true);
                }
            }

        }

        @SuppressWarnings("ResourceType")
        private String getForegroundPackage() {
            try {
                // Before Lollipop the latest recent task names the front app; from Lollipop on,
                // usage stats are used instead.
                if (!CommonUtils.hasLollipop()) {
                    List<ActivityManager.RecentTaskInfo> taskInfoList = activityManager.getRecentTasks(1, 0);
                    if (taskInfoList != null && !taskInfoList.isEmpty()) {
                        return taskInfoList.get(0).baseIntent.getComponent().getPackageName();
                    }
                } else {
                    UsageStatsManager usageStatsManager = (UsageStatsManager) KeyguardService.this.getSystemService(Context.USAGE_STATS_SERVICE);

                    long now = System.currentTimeMillis();

                    // The daily bucket over the last 24 hours. The entry with the
                    // latest last-used time wins; entries with equal times overwrite each other.
                    // Without usage access the list is usually empty, and null is returned.
                    List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - DateUtils.DAY_IN_MILLIS, now);

                    if (stats != null) {

                        // TreeMap keeps its keys in ascending order, so lastKey is the most recent
                        // last-used time.
                        SortedMap<Long, UsageStats> runningTasks = new TreeMap<>();

                        for (UsageStats usageStats : stats) {
                            runningTasks.put(usageStats.getLastTimeUsed(), usageStats);
                        }
                        if (runningTasks.isEmpty()) {
                            return null;
                        }

                        return runningTasks.get(runningTasks.lastKey()).getPackageName();
                    }
                }

            } catch (AssertionError e) {
                // Any of these failures, including a missing permission, falls through to return
                // null.
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            return null;
        }

        public synchronized void start() {

            // Seeds lastPackage before the timer starts, so the first timed run can already detect
            // a change.
            checkForegroundApp();

            if (timer == null) {
                timer = new Timer("CheckAppTask");
                // Only the first start creates a timer. The timer runs this task at once and then
                // every 2000 ms on its own thread, which is why the check is synchronized.
                timer.scheduleAtFixedRate(CheckAppTask.this, 0L, 2000L);
            }
        }

        public synchronized void stop() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        @Override
        public void run() {
            checkForegroundApp();
        }
    }
}
