package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for Google Play services maps' SupportMapFragment (not available here): an androidx
 * Fragment (inflated from a fragment tag in a layout) showing a plain empty view. Its one stand-in
 * GoogleMap is handed to getMapAsync's callback later on the main looper (posted), like the real one.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap googleMap;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (googleMap == null) {
            googleMap = new GoogleMap();
        }
        final GoogleMap map = googleMap;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
