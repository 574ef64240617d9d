package com.welratec.mobigps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.welratec.mobigps.R;
import com.welratec.mobigps.TestSupport;

import core.tracking.common.util.PreferenceHelper;

import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Field checks, unreachable server, refused device, then an accepted login opens the dashboard.
     * The network runs on io (one thread here); its outcome is applied on the main thread.
     */
    @Test
    public void loginChecksFieldsAndServerThenSavesDetailsAndOpensDashboard() throws Exception {
        ExecutorService io = TestSupport.ioOnOneThread();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("5217", ((EditText) activity.findViewById(R.id.et_server_port)).getText().toString());
        login(activity, "300.1.1.1", "dev-1", activity.getString(R.string.ip_validation_message));
        login(activity, "127.0.0.1", " ", activity.getString(R.string.device_id_validation_message));
        login(activity, "127.0.0.1", "dev-1", activity.getString(R.string.server_unreachable));
        TrackingServer server = TestSupport.startServer(folder.newFile().toPath(), TestSupport.DEVICE);
        try {
            login(activity, "127.0.0.1", "dev-9", "Device dev-9 is not registered on this server");
            assertFalse(activity.isFinishing());
            login(activity, "127.0.0.1", TestSupport.DEVICE, null);
            TestSupport.runIoSteps(io);
            assertFalse(activity.isFinishing());
            assertFalse(PreferenceHelper.getInstance(activity).getBoolean("deviceActiveStatus"));
            TestSupport.waitUntil(activity::isFinishing);
        } finally {
            server.stop();
            io.shutdown();
        }
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
        assertEquals("127.0.0.1", prefs.get("serverIp"));
        assertEquals("5217", prefs.get("serverPort"));
        assertEquals(TestSupport.DEVICE, prefs.get("deviceId"));
        assertFalse(prefs.get("accessToken").isEmpty());
        assertTrue(prefs.getBoolean("deviceActiveStatus"));
        assertEquals("standardMode", prefs.get("userMode"));
        assertEquals(5000, prefs.getInt("locationRequestInterval"));
        assertEquals(1, prefs.getInt("locationSendingInterval"));
        assertEquals(30000, prefs.getInt("locationSendingDefaultInterval"));
    }

    /** An active device skips the login screen. */
    @Test
    public void activeDeviceGoesStraightToDashboard() throws Exception {
        TestSupport.storeLogin(RuntimeEnvironment.getApplication(), "token");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Fills the form, taps login and, when given, waits for the snackbar text. */
    private static void login(LoginActivity activity, String ip, String deviceId, String expected) throws Exception {
        ((EditText) activity.findViewById(R.id.et_server_ip)).setText(ip);
        ((EditText) activity.findViewById(R.id.et_device_id)).setText(deviceId);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_login).performClick();
        if (expected != null) TestSupport.waitUntil(() -> TestSupport.showsSnackbar(activity.getWindow().getDecorView(), expected));
    }
}
