package com.welratec.mobigps.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.welratec.mobigps.R;
import com.welratec.mobigps.TestSupport;
import com.welratec.mobigps.services.LocationService;

import core.tracking.common.constants.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Each location broadcast leaves one car marker with its angle and the camera on it; Start starts LocationService. */
    @Test
    public void broadcastsMoveTheCarAndStartStartsTheService() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(m -> map[0] = m);
        shadowOf(getMainLooper()).idle();

        fix(52.52, 13.405, 90);
        fix(52.53, 13.41, 275);
        assertEquals(1, map[0].getMarkers().size());
        Marker car = map[0].getMarkers().get(0);
        assertEquals(52.53, car.getPosition().latitude, 1e-9);
        assertEquals(13.41, car.getPosition().longitude, 1e-9);
        assertEquals(275f, car.getRotation(), 0f);
        CameraPosition camera = map[0].getCameraPosition();
        assertEquals(car.getPosition().latitude, camera.target.latitude, 1e-9);
        assertEquals(car.getPosition().longitude, camera.target.longitude, 1e-9);
        assertEquals(15.6f, camera.zoom, 0f);

        a.findViewById(R.id.btn_Start).performClick();
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
    }

    private void fix(double lat, double lng, int angle) {
        app.sendBroadcast(new Intent(AppConstants.LOCATION_UPDATE_ACTION)
                .putExtra("currentLat", lat).putExtra("currentLng", lng).putExtra("currentAngel", angle));
        shadowOf(getMainLooper()).idle();
    }
}
