package com.welratec.mobigps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

import com.welratec.mobigps.R;
import com.welratec.mobigps.TestSupport;

import core.tracking.common.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LatestDataActivityTest {

    private static final int[] SWITCHES = {R.id.switch_time, R.id.switch_speed, R.id.switch_altitude,
            R.id.switch_course, R.id.switch_position, R.id.switch_accuracy};

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Four checked disables the rest; back with three stays with a message; back with four saves. */
    @Test
    public void exactlyFourValuesAreKeptAndSavedOnBack() {
        LatestDataActivity activity = Robolectric.buildActivity(LatestDataActivity.class).setup().get();
        assertStates(activity, "111100", "111100");
        sw(activity, R.id.switch_speed).setChecked(false);
        assertStates(activity, "101100", "111111");
        back(activity);
        assertFalse(activity.isFinishing());
        assertTrue(TestSupport.showsSnackbar(activity.getWindow().getDecorView(), activity.getString(R.string.select_at_least_four_data)));
        sw(activity, R.id.switch_accuracy).setChecked(true);
        assertStates(activity, "101101", "101101");
        back(activity);
        assertTrue(activity.isFinishing());
        PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
        assertFalse(prefs.getBoolean("switchSpeed", true));
        assertTrue(prefs.getBoolean("switchAccuracy"));
        assertStates(Robolectric.buildActivity(LatestDataActivity.class).setup().get(), "101101", "101101");
    }

    private static CompoundButton sw(LatestDataActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Checks each switch's checked and enabled state, one digit per switch. */
    private static void assertStates(LatestDataActivity activity, String checked, String enabled) {
        StringBuilder c = new StringBuilder();
        StringBuilder e = new StringBuilder();
        for (int id : SWITCHES) {
            c.append(sw(activity, id).isChecked() ? 1 : 0);
            e.append(sw(activity, id).isEnabled() ? 1 : 0);
        }
        assertEquals(checked, c.toString());
        assertEquals(enabled, e.toString());
    }

    private static void back(LatestDataActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
