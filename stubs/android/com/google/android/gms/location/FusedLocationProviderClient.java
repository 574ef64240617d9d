package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' FusedLocationProviderClient (not available here): takes its
 * fixes from Android's own LocationManager GPS provider (the application context's, which
 * Robolectric feeds with shadowOf(locationManager).simulateLocation(..)). Each callback is one
 * LocationListener on LocationManager.GPS_PROVIDER with the request's interval and smallest
 * displacement; requesting again with the same callback, from any client, replaces its old
 * registration, as in the real service.
 */
public class FusedLocationProviderClient {

    /** Registrations by callback, shared by every client like the real system-wide service. */
    private static final Map<LocationCallback, Registration> REGISTRATIONS = new IdentityHashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The GPS provider's last known fix; the result is null when there is none. */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    /**
     * Delivers each GPS fix to callback.onLocationResult on looper (the calling thread's when
     * null), replacing an earlier registration of the same callback.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationManager locationManager = getLocationManager();
        synchronized (REGISTRATIONS) {
            Registration old = REGISTRATIONS.remove(callback);
            if (old != null) {
                old.locationManager.removeUpdates(old);
            }
            Registration registration = new Registration(locationManager, callback);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                    request.getSmallestDisplacement(), registration, looper);
            REGISTRATIONS.put(callback, registration);
        }
        return Tasks.forResult(null);
    }

    /** Stops the deliveries to callback; nothing happens when it is not registered. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (REGISTRATIONS) {
            Registration old = REGISTRATIONS.remove(callback);
            if (old != null) {
                old.locationManager.removeUpdates(old);
            }
        }
        return Tasks.forResult(null);
    }

    private LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The LocationListener behind one callback: wraps the fixes into a LocationResult. */
    private static final class Registration implements LocationListener {

        final LocationManager locationManager;
        private final LocationCallback callback;

        Registration(LocationManager locationManager, LocationCallback callback) {
            this.locationManager = locationManager;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        @Override
        public void onLocationChanged(List<Location> locations) {
            callback.onLocationResult(LocationResult.create(locations));
        }
    }
}
