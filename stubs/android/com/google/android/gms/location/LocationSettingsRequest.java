package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsRequest (not available here): what
 * SettingsClient.checkLocationSettings checks. The stand-in check needs only the GPS provider, so
 * the location requests and the always-show flag are accepted and not kept.
 */
public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    /** Builds a LocationSettingsRequest. */
    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
