/*
 * Checks that a broadcast to oftpWakefulReceiver starts oftpsIntentService while a wake lock is
 * held, and that handling that same intent in the service releases the lock.
 */
package com.beldabex.oftps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class oftpWakefulReceiverTest {

    @Test
    public void aBroadcastStartsTheServiceWithAWakeLockThatHandlingReleases() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, oftpWakefulReceiver.class));
        // Broadcast delivery is queued on the main looper, so idling it runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(oftpsIntentService.class.getName(), service.getComponent().getClassName());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // The service's handler is called directly with the started intent, so releasing the lock
        // is traced to handling alone.
        Robolectric.buildService(oftpsIntentService.class, service).create().get().onHandleIntent(service);
        assertFalse(wakeLock.isHeld());
    }
}
