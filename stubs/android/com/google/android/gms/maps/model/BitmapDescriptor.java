package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps' BitmapDescriptor (not available here): a marker image.
 * The stand-in map draws nothing, so it carries nothing.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
