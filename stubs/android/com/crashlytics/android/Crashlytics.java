package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics (not available here; the Fabric service is gone): a Fabric kit whose
 * user details are only written to the log, and only once Fabric.with has run (before that they
 * are dropped with a warning, as Crashlytics needs Fabric first). Nothing is reported.
 */
public class Crashlytics extends Kit<Void> {

    private static final String TAG = "Crashlytics";

    public static void setUserIdentifier(String identifier) {
        setUserValue("user identifier", identifier);
    }

    public static void setUserName(String name) {
        setUserValue("user name", name);
    }

    private static void setUserValue(String what, String value) {
        if (!Fabric.isInitialized()) {
            Log.w(TAG, "Crashlytics must be initialized by calling Fabric.with(Context) first; " + what + " dropped");
            return;
        }
        Log.d(TAG, "Stand-in Crashlytics " + what + ": " + value);
    }
}
