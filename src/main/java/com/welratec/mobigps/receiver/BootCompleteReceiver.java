/*
 * Restarts location tracking when a broadcast arrives. If the stored trackerStatus flag is true,
 * it starts LocationService and logs the restart; otherwise it does nothing.
 */
package com.welratec.mobigps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import core.tracking.common.util.EventLogger;
import core.tracking.common.util.PreferenceHelper;

import com.welratec.mobigps.services.LocationService;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is only checked for null, so any non-null action is handled the same way.
        if (intent.getAction() == null) return;
        boolean trackerStatus = PreferenceHelper.getInstance(context).getBoolean("trackerStatus");

        if (trackerStatus) {
            startTrackerService(context);
        }
    }

    private void startTrackerService(Context context) {
        Intent i = new Intent(context, LocationService.class);
        // From Android O on, a service started from the background must use startForegroundService
        // and then promote itself with startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
        EventLogger eventLogger = new EventLogger(context);
        eventLogger.log("Tracker Start After Reboot");
    }
}
