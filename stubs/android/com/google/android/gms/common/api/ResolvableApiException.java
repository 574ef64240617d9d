package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ResolvableApiException (not available here): a failure the
 * user can fix on a system screen. The stand-in SettingsClient fails with one whose resolution is
 * the system location settings screen (Settings.ACTION_LOCATION_SOURCE_SETTINGS).
 */
public class ResolvableApiException extends Exception {

    private final Intent resolution;

    /** Made by the stand-ins (the real constructor takes a Status holding a PendingIntent). */
    public ResolvableApiException(String message, Intent resolution) {
        super(message);
        this.resolution = resolution;
    }

    /**
     * Starts the resolution screen for a result; the answer comes back in the activity's
     * onActivityResult with requestCode.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        try {
            activity.startActivityForResult(resolution, requestCode);
        } catch (ActivityNotFoundException e) {
            throw new IntentSender.SendIntentException(e);
        }
    }
}
