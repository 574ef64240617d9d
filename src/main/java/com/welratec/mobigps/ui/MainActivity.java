/*
 * Shows a map with the vehicle's latest position and lets the user start the background location
 * service. While the screen is in the foreground, one broadcast receiver takes location broadcasts
 * and redraws a single rotated car marker, and it logs network availability when connectivity
 * changes. The map arrives later through onMapReady and is kept in a field the receiver reads, so
 * location broadcasts that come before then draw nothing. onCreate asks for fine location
 * permission, runs a startup task and logs device and screen details.
 */
package com.welratec.mobigps.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import core.tracking.common.constants.AppConstants;
import core.tracking.common.util.DeviceInfo;
import core.tracking.common.util.NetworkUtils;
import core.tracking.common.util.StartupTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welratec.mobigps.R;
import com.welratec.mobigps.base.BaseActivity;
import com.welratec.mobigps.services.LocationService;

public class MainActivity extends BaseActivity implements OnMapReadyCallback {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Null until onMapReady runs; the receiver checks it before drawing.
     */
    private GoogleMap googleMap;

    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
     * activity is in the foreground. The two calls must stay paired, because unregistering a
     * receiver that is not registered throws an exception.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().matches(AppConstants.LOCATION_UPDATE_ACTION)) {
                // Missing extras fall back to 0.0 and 0, which puts the marker at latitude 0,
                // longitude 0 with no rotation.
                double lat = intent.getDoubleExtra("currentLat", 0.0);
                double lng = intent.getDoubleExtra("currentLng", 0.0);
                int angel = intent.getIntExtra("currentAngel", 0);
                LatLng latLng = new LatLng(lat, lng);
                if (googleMap != null) {
                    // Clearing first leaves only the newest marker, so each update replaces the
                    // previous one instead of leaving a trail.
                    googleMap.clear();
                    // A flat marker anchored at its centre lies on the map and turns around the
                    // position itself, so setRotation turns the car icon by the broadcast angle in
                    // degrees.
                    googleMap.addMarker(new MarkerOptions().position(latLng)
                            .flat(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.v_map_car_running)))
                            .setRotation(angel);
                    // The camera recentres on every update, so the user cannot pan away while
                    // updates keep arriving.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.6f));
                }
            } else if (intent.getAction() != null && intent.getAction().matches(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d(TAG, NetworkUtils.isNetworkAvailable(context) + " ");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The permission dialog is asynchronous, so the map and the startup task are set up
        // without waiting for the user's answer.
        requestLocationPermission();
        initMapFragment();
        new StartupTask(this).execute();
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts pixels to density-independent pixels. For example, 1080 px wide at density 2.75
        // logs about 392.7.
        float hdp = metrics.heightPixels / metrics.density;
        float wdp = metrics.widthPixels / metrics.density;

        Log.d(TAG, "Battery -> " + DeviceInfo.getInstance().getBatteryLevel(this));
        Log.d(TAG, "GPRSStrength -> " + DeviceInfo.getInstance().getGprsStrength(this));
        Log.d(TAG, "WifiStrength -> " + DeviceInfo.getInstance().getWifiStrength(this));
        Log.d(TAG, "WifiAvailability -> " + DeviceInfo.getInstance().isWifiAvailable(this));
        Log.d(TAG, "MobileDataAvailability -> " + DeviceInfo.getInstance().isMobileDataAvailable(this));
        Log.d(TAG, "AeroplaneAvailability -> " + DeviceInfo.getInstance().isAirplaneModeOn(this));
        Log.d(TAG, "CurrentNetworkType -> " + DeviceInfo.getInstance().getNetworkType(this));
        Log.d(TAG, "Width -> " + wdp);
        Log.d(TAG, "Height -> " + hdp);
    }

    private void initMapFragment() {
        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_container));
        // getMapAsync calls onMapReady on this activity later. When the fragment is absent, no map
        // is ever stored and location updates are not drawn.
        if (mapFragment != null) mapFragment.getMapAsync(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.LOCATION_UPDATE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }


    private void requestLocationPermission() {
        // Asks only when the permission is not yet granted, so a user who already allowed it sees
        // no prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The style is applied once, when the map becomes available.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.custom_map_style));
    }

    @OnClick
    void onClick(View v) {
        if (v.getId() == R.id.btn_Start) {
            startLocationService();
        }
    }

    private void startLocationService() {
        // On Android 8.0 (API 26) and later the service is started as a foreground service, and
        // LocationService must then call startForeground soon after, or the system treats it as an
        // error.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, LocationService.class));
        } else {
            startService(new Intent(this, LocationService.class));
        }
        // The toast appears as soon as the start request is sent, whether or not the service has
        // actually come up.
        Toast.makeText(this, "Service Started", Toast.LENGTH_SHORT).show();
    }
}
