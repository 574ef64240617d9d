package core.tracking.common.util;

import android.content.Context;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns one fix into one text record for the tracking server:
 * "$type,id,time,lat,lng,alt,speed,bearing,accuracy,gpsStatus,signal,event,live,valid,power;".
 * The time is UTC "yyyy-MM-dd HH:mm:ss" and numbers use Locale.US, so records can be
 * concatenated and split again on ';' and ','.
 */
public class PayloadBuilder {

    /**
     * Records need nothing from the context.
     */
    public PayloadBuilder(Context context) {
    }

    /**
     * Example: "$L,dev1,2026-12-16 10:00:00,52.520000,13.405000,34.0,18.00,90,5.0,ON,0.00,0,1,1,0;".
     * Latitude, longitude, altitude and accuracy come from the location; speed is in km/h.
     */
    public String build(String type, Location location, double speed, long time, String gpsStatus,
                        double signalStrength, int event, int bearing, int live, String id,
                        int valid, int power) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return String.format(Locale.US, "$%s,%s,%s,%.6f,%.6f,%.1f,%.2f,%d,%.1f,%s,%.2f,%d,%d,%d,%d;",
                type, id, format.format(new Date(time)),
                location.getLatitude(), location.getLongitude(), location.getAltitude(),
                speed, bearing, location.getAccuracy(), gpsStatus, signalStrength,
                event, live, valid, power);
    }
}
