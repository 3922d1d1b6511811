/*
 * Checks that the keyguard service is started again from the boot receiver, DaemonActivity and its
 * own destruction, and only while the lock preference is on. restarts plays one round, which is a
 * boot broadcast, a DaemonActivity that must finish in onCreate, and the destruction of a created
 * service. It then counts the service starts queued in the meantime through lockStarts, which
 * drains the queue and asserts each start targets KeyguardService.
 */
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
    private final Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);

    @Test
    public void startBootDaemonAndDestroyStartTheServiceOnlyWhileSwitchedOn() {
        // The boot broadcast must reach the app's own Receiver.
        assertTrue(shadowOf(app).getReceiversForIntent(boot).get(0) instanceof Receiver);
        // The app's own start.
        assertEquals(1, lockStarts());
        ServiceController<KeyguardService> service = Robolectric.buildService(KeyguardService.class).create();
        // With the lock on, one round queues three service starts; after the switch is off and the
        // application is created again, a round queues none.
        assertEquals(3, restarts(service));

        PreferenceUtils.setPrefBoolean("pref_key_enable_keyguard", false);
        // A new process start.
        app.onCreate();
        // Android destroys the service it started again, now for good.
        assertEquals(0, restarts(Robolectric.buildService(KeyguardService.class).create()));
    }

    /**
     * Idling after the broadcast runs the receiver before the activity and the service's
     * destruction, so every start of the round is queued before lockStarts counts them.
     */
    private int restarts(ServiceController<KeyguardService> service) {
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        // Android runs only onCreate of a NoDisplay activity that finishes there.
        assertTrue(Robolectric.buildActivity(DaemonActivity.class).create().get().isFinishing());
        service.destroy();
        return lockStarts();
    }

    private int lockStarts() {
        int count = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; count++) {
            assertEquals(KeyguardService.class.getName(), intent.getComponent().getClassName());
        }
        return count;
    }
}
