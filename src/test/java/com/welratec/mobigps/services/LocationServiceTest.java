package com.welratec.mobigps.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.welratec.mobigps.R;
import com.welratec.mobigps.TestSupport;
import com.welratec.mobigps.room.AppDataBase;
import com.welratec.mobigps.room.dashboard.DashboardData;
import com.welratec.mobigps.room.gps.GpsData;

import core.tracking.common.constants.AppConstants;
import core.tracking.common.network.ApiClient;
import core.tracking.common.network.BaseViewModel;
import core.tracking.common.util.DeviceInfo;
import core.tracking.common.util.PreferenceHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

import trackingserver.TrackingServer;

/** The tracking service: fixes fed to the LocationManager, its database queue and its timers. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestScheduler timers = new TestScheduler();
    private ServiceController<LocationService> service;
    private TrackingServer server;
    private AppDataBase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        RxJavaPlugins.setComputationSchedulerHandler(s -> timers);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestSupport.storeLogin(app, "none");
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        prefs.putBoolean("trackerStatus", true);
        // Keeps the request timer out of the minute the sending test advances.
        prefs.putInt("locationSendingDefaultInterval", 600_000);
        db = AppDataBase.getInstance(app);
        service = Robolectric.buildService(LocationService.class);
        // onCreate directly: create() idles the looper, so the client would connect before
        // onStartCommand, which a device never does (its start arguments are already queued).
        service.get().onCreate();
        service.startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
        if (server != null) server.stop();
    }

    /** Two fixes end in gps_data, temp_gps_data, the dashboard row and a location broadcast. */
    @Test
    public void twoFixesAreQueuedStoredAndBroadcast() throws Exception {
        feed(52.52, 13.405, 10, 5, 5);
        feed(52.521, 13.406, 20, 5, 5);
        TestSupport.waitUntil(() -> queue().size() == 1 && dashboard() != null
                && bg(() -> count(db.query("SELECT liveData FROM temp_gps_data", null))) == 1);
        GpsData row = queue().get(0);
        assertTrue(row.getLiveData(), row.getLiveData().matches("\\$L,dev-1,.*,52\\.521000,13\\.406000,0\\.0,18\\.00,31,5\\.0,ON,.*;"));
        assertTrue(row.getHistoryData(), row.getHistoryData().startsWith("$H,#status,"));
        Cursor temp = bg(() -> db.query("SELECT liveData, historyData FROM temp_gps_data", null));
        temp.moveToFirst();
        assertEquals(row.getLiveData(), temp.getString(0));
        assertEquals(row.getHistoryData(), temp.getString(1));
        temp.close();
        DashboardData dash = dashboard();
        assertEquals(18, dash.getSpeed());
        assertEquals(31, dash.getAngel());
        assertEquals(5, dash.getAccuracy());
        assertEquals(52.521, dash.getLatitude(), 1e-9);
        Intent update = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (AppConstants.LOCATION_UPDATE_ACTION.equals(i.getAction())) update = i;
        }
        assertEquals(13.406, update.getDoubleExtra("currentLng", 0), 1e-9);
        assertEquals(31, update.getIntExtra("currentAngel", -1));
    }

    /**
     * The sending tick posts the queue to the server stand-in and empties it; with the server
     * down the queue's history payload is kept in history_gps_data.
     */
    @Test
    public void sendingTickSendsQueueOrKeepsHistory() throws Exception {
        server = TestSupport.startServer(folder.newFile().toPath(), TestSupport.DEVICE);
        String url = DeviceInfo.getBaseUrl("127.0.0.1", String.valueOf(TestSupport.PORT));
        PreferenceHelper.getInstance(app).put("accessToken", ApiClient.get(app, url, false).create(BaseViewModel.class)
                .login("127.0.0.1", String.valueOf(TestSupport.PORT), TestSupport.DEVICE).blockingFirst().getData().getAccessToken());
        feed(52.52, 13.405, 10, 5, 5);
        feed(52.521, 13.405, 20, 5, 5);
        TestSupport.waitUntil(() -> queue().size() == 1);
        GpsData sent = queue().get(0);
        // The first tick is due at once; the next one a minute later.
        TestSupport.waitUntil(() -> {
            timers.triggerActions();
            return server.records().size() == 2 && queue().isEmpty();
        });
        assertEquals(Arrays.asList("LIVE dev-1 " + sent.getLiveData().replace(";", ""),
                "HISTORY dev-1 " + sent.getHistoryData().replace(";", "")), server.records());
        assertTrue(PreferenceHelper.getInstance(app).getLong("locationLastUpdatedTime") > 0);

        server.stop();
        server = null;
        feed(52.522, 13.405, 30, 5, 5);
        TestSupport.waitUntil(() -> queue().size() == 1);
        GpsData kept = queue().get(0);
        timers.advanceTimeBy(1, TimeUnit.MINUTES);
        TestSupport.waitUntil(() -> bg(() -> db.getHistoryGpsDao().getAll()).size() == 1 && queue().isEmpty());
        assertEquals(kept.getHistoryData(), bg(() -> db.getHistoryGpsDao().getAll()).get(0).getData());
    }

    /** SOS is ignored before a fix; after one it queues the fix with power 1, toasts and vibrates. */
    @Test
    public void sosSendsCurrentFixWithPowerOne() throws Exception {
        app.sendBroadcast(new Intent(AppConstants.SOS_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        feed(52.52, 13.405, 10, 5, 5);
        app.sendBroadcast(new Intent(AppConstants.SOS_ACTION));
        TestSupport.waitUntil(() -> queue().size() == 1);
        GpsData row = queue().get(0);
        assertTrue(row.getLiveData(), row.getLiveData().startsWith("$L,dev-1,") && row.getLiveData().endsWith(",1;"));
        assertTrue(row.getHistoryData(), row.getHistoryData().endsWith(",1;"));
        assertEquals(app.getString(R.string.sos_sent_message), ShadowToast.getTextOfLatestToast());
        assertEquals(3000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * A fix reporting speed 0 with accuracy up to 10 m gets a speed estimated from the
     * distance and time to the last one, a less accurate one keeps 0; a westward heading (-90) is
     * stored as bearing 270.
     */
    @Test
    public void speedIsEstimatedOnlyForAccurateFixesAndBearingWraps() throws Exception {
        feed(0, 10, 10, 5, 0);
        feed(0, 9.999, 20, 5, 0);
        TestSupport.waitUntil(() -> queue().size() == 1);
        assertTrue(queue().get(0).getLiveData(), queue().get(0).getLiveData().contains(",40.03,270,5.0,"));
        feed(0, 9.998, 30, 20, 0);
        TestSupport.waitUntil(() -> queue().size() == 2);
        String live = queue().get(1).getLiveData();
        assertTrue(live, live.contains(",0.00,270,20.0,"));
        TestSupport.waitUntil(() -> dashboard() != null && dashboard().getAngel() == 270 && dashboard().getSpeed() == 0);
    }

    /** A known GSM strength (20 of 0..31) goes into the payloads as its share, 0.65. */
    @Test
    public void gsmSignalStrengthIsSentAsShareOfScale() throws Exception {
        // RSSI -73 dBm is GSM strength (asu) 20.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
                SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());
        feed(52.52, 13.405, 10, 5, 5);
        feed(52.521, 13.406, 20, 5, 5);
        TestSupport.waitUntil(() -> queue().size() == 1);
        assertTrue(queue().get(0).getLiveData(), queue().get(0).getLiveData().endsWith(",5.0,ON,0.65,0,1,1,0;"));
    }

    /** Feeds one GPS fix taken at the given second; Robolectric delivers it to the service's request. */
    private void feed(double lat, double lng, int second, float accuracy, float speedMps) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setSpeed(speedMps);
        fix.setTime(1_797_415_200_000L + second * 1000L);
        fix.setElapsedRealtimeNanos(second * 1_000_000_000L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<GpsData> queue() throws Exception {
        return bg(() -> db.getGpsDataDao().getAll());
    }

    private DashboardData dashboard() throws Exception {
        return bg(() -> db.getDashboardDao().get());
    }

    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /** Room refuses the main thread, which is the test's. */
    private static <T> T bg(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get();
    }
}
