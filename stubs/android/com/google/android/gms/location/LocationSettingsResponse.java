package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsResponse (not available here): the result of
 * a successful SettingsClient.checkLocationSettings (the GPS provider is on).
 */
public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
