package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (not available here; the Fabric service is gone): Fabric.with only records
 * that Fabric was set up, so the stand-in Crashlytics knows it may take values. Nothing is sent.
 */
public class Fabric {

    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private Fabric() {
    }

    /** Sets Fabric up once; later calls return the same instance. */
    public static synchronized Fabric with(Context context, Kit<?>... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            Log.d(TAG, "Stand-in Fabric set up with " + kits.length + " kit(s); nothing is reported");
        }
        return singleton;
    }

    public static synchronized boolean isInitialized() {
        return singleton != null;
    }
}
