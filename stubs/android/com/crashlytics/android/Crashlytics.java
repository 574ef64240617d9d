package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics (not available here: the crash-reporting service is not rebuilt): a
 * Fabric kit whose user details only go to the log. Nothing is reported.
 */
public class Crashlytics extends Kit<Void> {

    private static final String TAG = "Crashlytics";

    public static void setUserIdentifier(String identifier) {
        Log.d(TAG, "user identifier: " + identifier);
    }

    public static void setUserName(String name) {
        Log.d(TAG, "user name: " + name);
    }
}
