package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationCallback (not available here): told the fixes the
 * stand-in FusedLocationProviderClient takes from the LocationManager's GPS provider, on the
 * looper given to requestLocationUpdates.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
