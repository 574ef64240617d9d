package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services maps' OnMapReadyCallback (not available here): handed the
 * stand-in GoogleMap by SupportMapFragment.getMapAsync.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
