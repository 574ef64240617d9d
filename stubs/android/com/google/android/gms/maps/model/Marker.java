package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' Marker (not available here): a marker kept by the
 * stand-in GoogleMap. Tests read back what the app set through getPosition() and getRotation().
 */
public final class Marker {

    private final LatLng position;
    private float rotation;

    /** Made by the stand-in GoogleMap.addMarker (the real Marker has no public constructor). */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    /** Rotation in degrees clockwise. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getRotation() {
        return rotation;
    }
}
