package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (not available here): the interval and
 * smallest displacement the stand-in FusedLocationProviderClient passes on to the
 * LocationManager's GPS provider. Priority and fastest interval are accepted and not kept: fixes
 * always come from GPS, at most one per interval.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;
    private float smallestDisplacement;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** Interval in milliseconds between fixes. */
    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Smallest distance in meters between two delivered fixes. */
    public LocationRequest setSmallestDisplacement(float smallestDisplacementMeters) {
        this.smallestDisplacement = smallestDisplacementMeters;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
