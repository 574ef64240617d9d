package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' CameraPosition (not available here): where the stand-in
 * GoogleMap's camera points (target and zoom), for tests to read back via getCameraPosition().
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
