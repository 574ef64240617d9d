/*
 * Checks that a boot-completed broadcast starts LocationService only when the stored trackerStatus
 * preference is true. The first broadcast, with the flag unset after reset, must start nothing.
 * The flag is then set, and a second broadcast must start exactly one service.
 */
package com.welratec.mobigps.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welratec.mobigps.TestSupport;
import com.welratec.mobigps.services.LocationService;

import core.tracking.common.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** A boot broadcast restarts LocationService only when tracking was on. */
    @Test
    public void bootStartsTrackerOnlyWhenItWasOn() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Receivers run on the main looper, so idling it delivers the broadcast before the
        // started-service queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceHelper.getInstance(app).putBoolean("trackerStatus", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // A second queued start here would mean one boot broadcast started the service twice.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
