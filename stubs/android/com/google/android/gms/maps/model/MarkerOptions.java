package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' MarkerOptions (not available here): the options of a
 * marker added to the stand-in GoogleMap. Only the position is kept; flat, anchor and icon only
 * affect drawing, which the stand-in does not do, so they are accepted and not kept.
 */
public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
