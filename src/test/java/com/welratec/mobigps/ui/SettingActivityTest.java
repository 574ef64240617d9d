package com.welratec.mobigps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Debug state and server shown; the dialog rejects a bad IP or port, closes on unchanged input, saves a checked
     * server. The network runs on io (one thread here); its outcome is applied on the main thread.
     */
    @Test
    public void settingsShowStateAndServerDialogSavesCheckedServer() throws Exception {
        ExecutorService io = TestSupport.ioOnOneThread();
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        TestSupport.storeLogin(RuntimeEnvironment.getApplication(), "old-token");
        prefs.put("serverPort", "5218");
        prefs.putBoolean("debugModeStatus", true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(activity.getString(R.string.on), text(activity, R.id.tv_debug_mode_status));
        assertEquals("127.0.0.1:5218", text(activity, R.id.tv_server_configuration_value));

        AlertDialog dialog = openDialog(activity);
        assertEquals("5218", text(dialog, R.id.et_server_port));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        dialog = openDialog(activity);
        ((EditText) dialog.findViewById(R.id.et_server_ip)).setText("127.0.0.256");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertTrue(TestSupport.showsSnackbar(dialog.getWindow().getDecorView(), activity.getString(R.string.ip_validation_message)));

        ((EditText) dialog.findViewById(R.id.et_server_ip)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.et_server_port)).setText("70000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.showsSnackbar(dialog.getWindow().getDecorView(), activity.getString(R.string.port_validation_message)));

        ((EditText) dialog.findViewById(R.id.et_server_port)).setText("5217");
        TrackingServer server = TestSupport.startServer(folder.newFile().toPath(), TestSupport.DEVICE);
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.runIoSteps(io);
            assertEquals("old-token", prefs.get("accessToken"));
            AlertDialog shown = dialog;
            TestSupport.waitUntil(() -> !shown.isShowing());
        } finally {
            server.stop();
            io.shutdown();
        }
        assertEquals("5217", prefs.get("serverPort"));
        assertEquals("127.0.0.1", prefs.get("serverIp"));
        assertNotEquals("old-token", prefs.get("accessToken"));
        assertFalse(prefs.get("accessToken").isEmpty());
    }

    private static AlertDialog openDialog(SettingActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.panel_server_configuration).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(Object owner, int id) {
        View view = owner instanceof SettingActivity ? ((SettingActivity) owner).findViewById(id) : ((AlertDialog) owner).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
