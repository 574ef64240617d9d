/*
 * Checks that PayloadBuilder.build writes its arguments in a fixed field order, using UTC and US
 * number formatting even when the device locale and time zone differ. The record is checked by
 * splitting it on every separator and comparing each part.
 */
package core.tracking.common.util;

import static org.junit.Assert.assertArrayEquals;

import android.location.Location;

import com.welratec.mobigps.TestSupport;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayloadBuilderTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * A record holds each argument in the server's field order, in UTC and Locale.US
     * whatever the device's settings, and splits back apart on '$', ',' and ';'.
     */
    @Test
    public void recordHoldsEachArgumentAndSplitsBackApart() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // German decimals use commas, which would split a number into extra parts, and Tokyo is
        // nine hours ahead of UTC, so either setting leaking in would change the expected parts.
        Locale.setDefault(Locale.GERMANY);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            Location location = new Location("gps");
            location.setLatitude(52.52);
            location.setLongitude(-13.405);
            location.setAltitude(34.04);
            location.setAccuracy(7.5f);
            String record = new PayloadBuilder(RuntimeEnvironment.getApplication()).build("H", location, 18.004,
                    1_797_415_200_000L, "OFF", 0.5, 3, 271, 0, "dev-1", 1, 2);
            // With limit -1 the empty first and last parts are kept, which shows the record begins
            // and ends with a separator. 18.004 is expected as "18.00", 0.5 as "0.50" and 34.04 as
            // "34.0".
            assertArrayEquals(record, new String[]{"", "H", "dev-1", "2026-12-16 10:00:00", "52.520000", "-13.405000",
                    "34.0", "18.00", "271", "7.5", "OFF", "0.50", "3", "0", "1", "2", ""}, record.split("[$,;]", -1));
        } finally {
            // Restores the global defaults so later tests in the same JVM see the original
            // settings.
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }
}
