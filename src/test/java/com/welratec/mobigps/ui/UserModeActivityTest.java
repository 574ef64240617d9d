/*
 * Checks that clicking a mode panel on UserModeActivity saves that mode's preferences, finishes
 * the screen and starts DashboardActivity. The test method runs choose() once per panel, and each
 * call builds a fresh activity through setup(). The first run's saved mode is therefore still
 * present when the second activity is created, which is why choose() empties the started-activity
 * queue before clicking.
 */
package com.welratec.mobigps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welratec.mobigps.R;
import com.welratec.mobigps.TestSupport;

import core.tracking.common.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UserModeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Each mode panel stores its mode and intervals and opens the dashboard. */
    @Test
    public void eachPanelStoresItsModeAndOpensDashboard() {
        // Power saving expects a 60000 ms request interval, a sending interval of 5, a 60000 ms
        // default sending interval and the power saver on; standard expects 5000, 1, 30000 and
        // off.
        choose(R.id.panel_power_saving_mode, "powerSavingMode", 60000, 5, 60000, true);
        choose(R.id.panel_standard_mode, "standardMode", 5000, 1, 30000, false);
    }

    private static void choose(int panel, String mode, int request, int sending, int sendingDefault, boolean saver) {
        UserModeActivity activity = Robolectric.buildActivity(UserModeActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Empties the queue so the intent read at the end can only come from the click.
        while (app.getNextStartedActivity() != null) {
            // drops the dashboard onCreate opens for a mode already saved
        }
        // Runs pending main-looper tasks left from setup() so they don't act after the click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(panel).performClick();
        PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
        assertEquals(mode, prefs.get("userMode"));
        assertEquals(request, prefs.getInt("locationRequestInterval"));
        assertEquals(sending, prefs.getInt("locationSendingInterval"));
        assertEquals(sendingDefault, prefs.getInt("locationSendingDefaultInterval"));
        assertEquals(saver, prefs.getBoolean("powerSaverStatus"));
        assertTrue(activity.isFinishing());
        // The click must both finish this activity and start the dashboard.
        assertEquals(DashboardActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
