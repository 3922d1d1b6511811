package com.lantarix.meelocker.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meelocker.keyguard.DaemonActivity;
import com.lantarix.meelocker.receiver.Receiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepServiceUpTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartBootDaemonAndDestroyRestartTheServiceOnlyWhileTheSwitchIsOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(shadowOf(app).getReceiversForIntent(boot).get(0) instanceof Receiver);
        // The app's start, with the switch at its default.
        assertEquals(1, lockStarts());
        ServiceController<KeyguardService> service = Robolectric.buildService(KeyguardService.class).create();

        assertEquals(3, restarts(boot, service));

        PreferenceUtils.setPrefBoolean("pref_key_enable_keyguard", false);
        // A new process start.
        app.onCreate();
        // Android destroys the service again, now for good.
        assertEquals(0, restarts(boot, service));
    }

    /**
     * The boot broadcast, DaemonActivity, then the service's destruction.
     */
    private int restarts(Intent boot, ServiceController<KeyguardService> service) {
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        // Android calls no more than onCreate on a Theme.NoDisplay activity that finishes there.
        assertTrue(Robolectric.buildActivity(DaemonActivity.class).create().get().isFinishing());
        service.destroy();
        return lockStarts();
    }

    private int lockStarts() {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(KeyguardService.class.getName(), intent.getComponent().getClassName());
            count++;
        }
        return count;
    }
}
