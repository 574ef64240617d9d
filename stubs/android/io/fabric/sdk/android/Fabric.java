package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (not available here: the service behind it is not rebuilt): with() only
 * logs the kits it is given. Nothing is sent.
 */
public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit<?>... kits) {
        Log.d("Fabric", "stand-in set up with " + kits.length + " kit(s); nothing is reported");
    }
}
