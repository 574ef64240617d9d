package core.tracking.common.constants;

/**
 * App-private broadcast actions passed between the screens and the tracking service.
 */
public final class AppConstants {

    /** Sent by the dashboard's SOS button; the tracking service sends the current fix with power 1. */
    public static final String SOS_ACTION = "com.welratec.mobigps.action.SOS";

    /** Sent by the tracking service with the extras currentLat, currentLng and currentAngel. */
    public static final String LOCATION_UPDATE_ACTION = "com.welratec.mobigps.action.LOCATION_UPDATE";

    /** Sent by the tracking service on every tick of its sending timer. */
    public static final String SEND_ACTION = "com.welratec.mobigps.action.SEND";

    /** Sent when the server refuses the device; the dashboard logs out. */
    public static final String LOGOUT_ACTION = "com.welratec.mobigps.action.LOGOUT";

    /** Sent after the server took a send; the dashboard shows the new last-sent time. */
    public static final String TIME_UPDATE_ACTION = "com.welratec.mobigps.action.TIME_UPDATE";

    private AppConstants() {
    }
}
