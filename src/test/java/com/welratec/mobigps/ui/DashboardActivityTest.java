/*
 * Drives DashboardActivity under Robolectric through its display, tracker start and stop,
 * permission and GPS-settings flows, power saver, status icons, device check, history upload and
 * logout. Each test builds the activity and acts through clicks, broadcasts, shadowed system
 * services or activity results. It then idles the main looper so posted work has run before
 * asserting on views, the latest dialog, preferences or the started and stopped service queues.
 * Room calls go through off, and tests that need a server start one on a temporary file and stop
 * it in tearDown.
 */
package com.welratec.mobigps.ui;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welratec.mobigps.R;
import com.welratec.mobigps.TestSupport;
import com.welratec.mobigps.room.AppDataBase;
import com.welratec.mobigps.room.dashboard.DashboardData;
import com.welratec.mobigps.room.history.HistoryGpsData;
import com.welratec.mobigps.services.LocationService;

import core.tracking.common.constants.AppConstants;
import core.tracking.common.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import trackingserver.TrackingServer;

/** DashboardActivity with its receiver and the workers it schedules. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * Gives each test a fresh file for the server's devices file, and JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceHelper prefs = PreferenceHelper.getInstance(app);
    /**
     * Set only by tests that start a server; tearDown stops it so no server outlives its test.
     */
    private TrackingServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The stored token "old" lets the device-check test see that a new token replaced it.
        TestSupport.storeLogin(app, "old");
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** "unknown" before a fix, then the dashboard_data row, the last-sent time, panels per switch. */
    @Test
    public void dashboardShowsLastFixSentTimeAndChosenPanels() throws Exception {
        // Switches are set before setup because panel visibility is applied when the activity
        // opens. The last step shows a later change taking effect only after pause and resume.
        prefs.putBoolean("switchSpeed", false);
        prefs.putBoolean("switchAccuracy", true);
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity a = controller.get();
        // With no dashboard_data row the fields show "unknown". tv_time stays unknown even after a
        // row arrives, until a send time is broadcast.
        assertEquals("unknown", text(a, R.id.tv_speed));
        assertEquals("unknown", text(a, R.id.tv_time));
        assertEquals(View.GONE, a.findViewById(R.id.panel_speed).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.panel_time).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.panel_position).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.panel_accuracy).getVisibility());

        DashboardData row = new DashboardData();
        row.setId(1);
        row.setSpeed(36);
        row.setAltitude(120);
        row.setAngel(270);
        row.setLatitude(52.52);
        row.setLongitude(13.405);
        row.setAccuracy(8);
        // The row is written off the main thread and reaches the activity through Room, so the
        // test polls until the speed text changes.
        off(() -> AppDataBase.getInstance(app).getDashboardDao().insert(row));
        TestSupport.waitUntil(() -> text(a, R.id.tv_speed).equals("36 km/h"));
        assertEquals("120 meter", text(a, R.id.tv_altitude));
        // The course is the row's angel field, shown with a space before the degree sign.
        assertEquals("270 \u00b0", text(a, R.id.tv_course));
        assertEquals("52.52 , 13.405", text(a, R.id.tv_position));
        assertEquals("8 meter", text(a, R.id.tv_accuracy));
        assertEquals("unknown", text(a, R.id.tv_time));

        // The time panel reads locationLastUpdatedTime only on TIME_UPDATE_ACTION. The expected
        // text uses the same 12-hour pattern in the default zone and locale, so the check holds in
        // any zone.
        long sent = 1_700_000_000_000L;
        prefs.putLong("locationLastUpdatedTime", sent);
        app.sendBroadcast(new Intent(AppConstants.TIME_UPDATE_ACTION));
        idle();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date(sent)), text(a, R.id.tv_time));

        prefs.putBoolean("switchSpeed", true);
        // Pause then resume makes the activity reread the switch preferences.
        controller.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.panel_speed).getVisibility());
    }

    /** Permission granted, GPS on: LocationService starts and SOS shows; stopping asks, then stops it. */
    @Test
    public void trackerStartsAfterChecksAndStopsAfterConfirmation() throws Exception {
        // With the permission granted and GPS in its default enabled state, the tracker click
        // skips both the permission request and the settings screen.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        DashboardActivity a = open();
        View sos = a.findViewById(R.id.btn_sos);
        a.findViewById(R.id.btn_tracker).performClick();
        idle();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.getBoolean("trackerStatus"));
        assertEquals(View.VISIBLE, sos.getVisibility());
        assertEquals(a.getString(R.string.stop_tracker), text(a, R.id.btn_tracker));

        // A second click while tracking stops nothing by itself; it shows the stop_tracker_message
        // dialog. Only its positive button stops LocationService, clears trackerStatus and hides
        // SOS.
        a.findViewById(R.id.btn_tracker).performClick();
        idle();
        assertEquals(a.getString(R.string.stop_tracker_message), message());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs.getBoolean("trackerStatus"));
        assertEquals(View.GONE, sos.getVisibility());
    }

    /** A denial shows the denial dialog, whose retry asks again; a final denial shows the complete-denial one. */
    @Test
    public void deniedPermissionShowsDenialDialogs() throws Exception {
        DashboardActivity a = open();
        // With the rationale flag true, the denial counts as one the user can retry, so the denial
        // dialog is shown.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        a.findViewById(R.id.btn_tracker).performClick();
        // Answers the request the click started with a denial carrying the same extras the
        // platform fills in for a permission result.
        answer(a, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{ACCESS_FINE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PERMISSION_DENIED}));
        assertEquals(a.getString(R.string.location_permission_denied_message), message());

        // The negative button launches a new permission request. The rationale is switched off
        // before answering it, so this denial counts as final.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        answer(a, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{ACCESS_FINE_LOCATION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PERMISSION_DENIED}));
        assertEquals(a.getString(R.string.location_complete_permission_denied_message), message());
        assertFalse(prefs.getBoolean("trackerStatus"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** With GPS off the check opens the location settings; cancelled -> GPS dialog, turned on -> tracker starts. */
    @Test
    public void gpsOffAsksForLocationSettings() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // With the provider disabled, the click opens ACTION_LOCATION_SOURCE_SETTINGS for a result
        // instead of starting the service.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(GPS_PROVIDER, false);
        DashboardActivity a = open();
        a.findViewById(R.id.btn_tracker).performClick();
        idle();
        // answer with null cancels the settings screen, which brings up the turn_on_gps_message
        // dialog.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, answer(a, null).getAction());
        assertEquals(a.getString(R.string.turn_on_gps_message), message());

        // The positive button opens the settings for a result again. GPS is enabled before
        // answering RESULT_OK, so the check passes and the tracker starts.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(GPS_PROVIDER, true);
        answer(a, new Intent());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.getBoolean("trackerStatus"));
    }

    /** The power saver toggle flips the intervals and the icon both ways and restarts a running tracker. */
    @Test
    public void powerSaverToggleFlipsIntervalsAndIconBothWays() throws Exception {
        // Tracking is marked on before opening so that the toggle also restarts the service.
        prefs.putBoolean("trackerStatus", true);
        DashboardActivity a = open();
        ImageView saver = a.findViewById(R.id.iv_battery_saver);
        assertEquals(R.drawable.ic_power_saving_off, icon(saver));
        // Drops any service start made while opening, so the checks below see only the toggle's
        // stop and start.
        shadowOf(app).clearStartedServices();
        saver.performClick();
        idle();
        assertTrue(prefs.getBoolean("powerSaverStatus"));
        // Power saver on stores request interval 60000, sending interval 5 and default sending
        // interval 60000, in the order intervals lists them. Off restores 5000, 1 and 30000.
        assertEquals(Arrays.asList(60000, 5, 60000), intervals());
        assertEquals(R.drawable.ic_power_saving_on, icon(saver));
        assertTrue(shows(a, a.getString(R.string.power_saving_mode_on)));
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        saver.performClick();
        idle();
        assertFalse(prefs.getBoolean("powerSaverStatus"));
        assertEquals(Arrays.asList(5000, 1, 30000), intervals());
        assertEquals(R.drawable.ic_power_saving_off, icon(saver));
    }

    /** The network and GPS icons follow the device; GPS off while tracking shows the GPS dialog until it is on. */
    @Test
    public void statusIconsFollowDeviceAndGpsOffWhileTrackingShowsDialog() throws Exception {
        prefs.putBoolean("trackerStatus", true);
        DashboardActivity a = open();
        ImageView net = a.findViewById(R.id.iv_internet_connection_status);
        ImageView gps = a.findViewById(R.id.iv_gps_status);
        assertEquals(R.drawable.ic_active, icon(gps));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The connected NetworkInfo is kept so it can be restored. A null active network followed
        // by CONNECTIVITY_ACTION must turn the icon inactive.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(R.drawable.ic_inactive, icon(net));
        shadowOf(cm).setActiveNetworkInfo(connected);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(R.drawable.ic_active, icon(net));

        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false); // Robolectric broadcasts PROVIDERS_CHANGED
        idle();
        assertEquals(R.drawable.ic_inactive, icon(gps));
        // GPS off while trackerStatus is true shows the turn_on_gps_message dialog. The dialog
        // object is kept to check that turning GPS on again dismisses it.
        AlertDialog gpsDialog = dialog();
        assertTrue(gpsDialog.isShowing());
        assertEquals(a.getString(R.string.turn_on_gps_message), message());
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        idle();
        assertEquals(R.drawable.ic_active, icon(gps));
        assertFalse(gpsDialog.isShowing());
    }

    /** The device check keeps an accepted device with a new token; HistoryDataWorker uploads and deletes history rows. */
    @Test
    public void acceptedDeviceGetsNewTokenAndHistoryWorkerUploadsRows() throws Exception {
        // The devices file lists TestSupport.DEVICE, so the device check accepts this device.
        server = TestSupport.startServer(tmp.newFile().toPath(), TestSupport.DEVICE);
        TestSupport.validateNetwork(app);
        DashboardActivity a = open();
        // The check runs off the main thread, so the test polls until the stored token differs
        // from "old". It then requires a non-empty token and deviceActiveStatus true.
        TestSupport.waitUntil(() -> !prefs.get("accessToken").equals("old"));
        assertFalse(prefs.get("accessToken").isEmpty());
        assertTrue(prefs.getBoolean("deviceActiveStatus"));
        assertFalse(a.isFinishing());

        View indicator = a.findViewById(R.id.iv_history_data_indicator);
        // Rows make the indicator visible. The worker then uploads each one and deletes it, which
        // hides the indicator. The server records each upload as a HISTORY line with the device id
        // and without the trailing semicolon.
        insertHistory("$H,1;", "$H,2;");
        TestSupport.waitUntil(() -> indicator.getVisibility() == View.VISIBLE);
        TestSupport.waitUntil(() -> indicator.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("HISTORY dev-1 $H,1", "HISTORY dev-1 $H,2"), server.records());
        assertTrue(off(() -> AppDataBase.getInstance(app).getHistoryGpsDao().getAll()).isEmpty());
    }

    /** The manual upload with the server down shows server_unreachable and keeps the rows. */
    @Test
    public void manualUploadWithServerDownShowsServerUnreachable() throws Exception {
        // Rows go in before opening, and no server is started, so the upload has nothing to reach.
        insertHistory("$H,1;");
        DashboardActivity a = open();
        TestSupport.waitUntil(() -> a.findViewById(R.id.iv_history_data_indicator).getVisibility() == View.VISIBLE);
        // The upload icon shows a snackbar with the history_data text, and its action starts the
        // upload.
        a.findViewById(R.id.iv_data_upload).performClick();
        idle();
        assertTrue(shows(a, a.getString(R.string.history_data)));
        a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        TestSupport.waitUntil(() -> {
            // Advances the looper clock 200 ms per poll so that delayed main-looper work can run
            // until server_unreachable appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shows(a, a.getString(R.string.server_unreachable));
        });
        // The failed upload leaves the single row in history_gps_data.
        assertEquals(1, off(() -> AppDataBase.getInstance(app).getHistoryGpsDao().getAll()).size());
    }

    /**
     * A device removed from the server's devices file is logged out: tracker stopped, preferences cleared, login shown.
     * The logout receiver is registered once, not exported, and stays through pause and resume.
     */
    @Test
    public void removedDeviceIsLoggedOut() throws Exception {
        // The devices file lists only another device, so the device check rejects this one and
        // logs it out.
        server = TestSupport.startServer(tmp.newFile().toPath(), "another-device");
        prefs.putBoolean("trackerStatus", true);
        TestSupport.validateNetwork(app);
        // The extra pause and resume cycles would add a second LOGOUT_ACTION registration if the
        // receiver were registered on resume. Ending paused shows it is kept through pause.
        DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().pause().resume().pause().get();
        List<ShadowApplication.Wrapper> logout = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(AppConstants.LOGOUT_ACTION)).collect(Collectors.toList());
        assertEquals(1, logout.size());
        assertEquals(Context.RECEIVER_NOT_EXPORTED, logout.get(0).flags);
        // Logout follows the server's answer asynchronously, so the test polls until the activity
        // is finishing.
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // After the preferences are cleared, deviceId reads back as an empty string.
        assertEquals("", prefs.get("deviceId"));
        assertFalse(prefs.getBoolean("deviceActiveStatus"));
        assertFalse(prefs.getBoolean("trackerStatus"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * setup runs create, start and resume, and the idle lets work posted during startup run before
     * the test acts.
     */
    private DashboardActivity open() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Receivers registered by the activity run on the main looper, so idling delivers the
        // broadcast before the caller asserts.
        idle();
    }

    /** Answers the pending activity-for-result request (a permission request or the settings screen; null result: cancelled); returns its intent. */
    private static Intent answer(Activity a, Intent result) {
        // Idles first so the request posted by a click has been started. receiveResult routes the
        // result to the request with this intent, and the second idle lets the activity's result
        // handling finish.
        idle();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request.intent, result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        idle();
        return request.intent;
    }

    private static AlertDialog dialog() {
        // The cast expects the androidx AlertDialog class.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(ImageView view) {
        // Compares icons by the resource id Robolectric records for the drawable.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static boolean shows(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole decor view, so snackbar text counts as well as the layout's views.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private List<Integer> intervals() {
        // Listed as request interval, sending interval and default sending interval, the order the
        // power saver test compares.
        return Arrays.asList(prefs.getInt("locationRequestInterval"), prefs.getInt("locationSendingInterval"),
                prefs.getInt("locationSendingDefaultInterval"));
    }

    private void insertHistory(String... records) throws Exception {
        // Builds one HistoryGpsData per payload and inserts them all in one DAO call.
        ArrayList<HistoryGpsData> rows = new ArrayList<>();
        for (String record : records) {
            HistoryGpsData row = new HistoryGpsData();
            row.setData(record);
            rows.add(row);
        }
        off(() -> {
            AppDataBase.getInstance(app).getHistoryGpsDao().insert(rows);
            return null;
        });
    }

    /** Runs a Room call off the main thread (Room refuses the main thread) and returns its result. */
    private static <T> T off(Callable<T> call) throws Exception {
        // Uses a single-thread executor per call and shuts it down in finally, so no worker thread
        // is left after a result or an exception. An exception from the call comes back wrapped in
        // ExecutionException.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } finally {
            executor.shutdown();
        }
    }
}
