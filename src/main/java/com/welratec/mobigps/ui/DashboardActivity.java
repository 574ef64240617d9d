/*
 * Runs the tracking dashboard: it starts and stops LocationService, shows the latest stored
 * readings, and shows network and GPS state through status icons. One persisted flag,
 * trackerStatus in the shared preferences, drives the whole screen: the tracker button, GPS
 * broadcasts, the power-saver switch and logout all read it to decide whether to start, stop or
 * restart the service. Turning tracking on passes through a permission request, then a
 * location-settings check, and only then toggleTracker; a settings dialog the user must resolve
 * returns through onActivityResult. Room LiveData feeds the readings panel and the history
 * indicator, and WorkManager runs history uploads and a periodic device check.
 */
package com.welratec.mobigps.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import core.tracking.common.constants.AppConstants;
import core.tracking.common.util.DeviceInfo;
import core.tracking.common.util.NetworkUtils;
import core.tracking.common.util.PreferenceHelper;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.welratec.mobigps.R;
import com.welratec.mobigps.base.BaseActivity;
import com.welratec.mobigps.room.dashboard.DashboardData;
import com.welratec.mobigps.services.LocationService;
import com.welratec.mobigps.workmanager.DeviceCheckingWorker;
import com.welratec.mobigps.workmanager.HistoryDataWorker;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class DashboardActivity extends BaseActivity {
    @BindView(R.id.iv_data_upload)
    AppCompatImageView ivDataUpload;
    @BindView(R.id.iv_history_data_indicator)
    AppCompatImageView ivHistoryDataIndicator;
    @BindView(R.id.iv_battery_saver)
    AppCompatImageView ivBatterySaver;
    @BindView(R.id.iv_internet_connection_status)
    AppCompatImageView ivInternetConnectionStatus;
    @BindView(R.id.iv_gps_status)
    AppCompatImageView ivGpsStatus;
    @BindView(R.id.tv_time)
    AppCompatTextView tvTime;
    @BindView(R.id.tv_speed)
    AppCompatTextView tvSpeed;
    @BindView(R.id.tv_altitude)
    AppCompatTextView tvAltitude;
    @BindView(R.id.tv_course)
    AppCompatTextView tvCourse;
    @BindView(R.id.tv_position)
    AppCompatTextView tvPosition;
    @BindView(R.id.tv_accuracy)
    AppCompatTextView tvAccuracy;
    @BindView(R.id.btn_tracker)
    AppCompatCheckBox btnTracker;
    @BindView(R.id.btn_sos)
    AppCompatButton btnSOS;
    @BindView(R.id.panel_time)
    ConstraintLayout panelTime;
    @BindView(R.id.panel_speed)
    ConstraintLayout panelSpeed;
    @BindView(R.id.panel_altitude)
    ConstraintLayout panelAltitude;
    @BindView(R.id.panel_course)
    ConstraintLayout panelCourse;
    @BindView(R.id.panel_position)
    ConstraintLayout panelPosition;
    @BindView(R.id.panel_accuracy)
    ConstraintLayout panelAccuracy;
    @BindView(R.id.panel_main)
    ConstraintLayout panelMain;

    /**
     * Bound to this activity in onCreate; requestLocationPermission uses it for every permission
     * prompt.
     */
    private RxPermissions permissionManager;
    /**
     * Used only to ask whether the GPS provider is enabled, in onCreate and again on every
     * provider-change broadcast.
     */
    private LocationManager locationManager;
    /**
     * Stays null until showGpsDialog first runs, which is why checkGpsStatus tests it for null
     * before dismissing it.
     */
    private AlertDialog locationDialog;
    /**
     * Created once by showGpsDialog and then kept, so the GPS dialog is built once and reused
     * rather than stacked.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * Handles the four actions registered in onCreate: network changes switch the internet icon,
     * provider changes re-run the GPS check, and the two app actions trigger logout or refresh the
     * time label; a null action is ignored.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().matches(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        ivInternetConnectionStatus.setImageResource(R.drawable.ic_active);
                        getEventTracker().log("Network State Changed -> Connected");
                    } else {
                        ivInternetConnectionStatus.setImageResource(R.drawable.ic_inactive);
                        getEventTracker().log("Network State Changed -> Disconnected");
                    }
                } else if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    // A GPS switch may have to restart the tracker or ask the user to turn GPS
                    // back on, so the full check runs instead of only swapping the icon.
                    checkGpsStatus();
                } else if (intent.getAction().matches(AppConstants.LOGOUT_ACTION)) {
                    logout();
                } else if (intent.getAction().matches(AppConstants.TIME_UPDATE_ACTION)) {
                    updateLastUpdatedTime();
                }
            }
        }
    };

    /**
     * The order matters: views must be bound before any method that touches them, and the
     * locationManager must exist before checkGpsStatus reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        permissionManager = new RxPermissions(this);
        // Starts observing the history row count right away, so the indicator and a pending upload
        // follow the database for the whole life of the screen.
        observeHistoryCount();
        checkGpsStatus();
        // Runs on every creation; with REPLACE, the existing periodic job is replaced and its
        // 30-minute schedule starts over.
        scheduleDeviceCheckWork();
        resetLocationViews();
        // Restores tracking after the screen is recreated: clearing the flag first makes
        // toggleTracker take its start branch, which sets the flag again, stores a new start time
        // and starts the service, instead of asking to stop.
        if (getSharedPrefs().getBoolean("trackerStatus")) {
            getSharedPrefs().putBoolean("trackerStatus", false);
            toggleTracker();
        }
        // Only the icon is restored here; the interval values tied to this mode were already saved
        // when the user last switched it.
        if (getSharedPrefs().getBoolean("powerSaverStatus")) {
            ivBatterySaver.setImageResource(R.drawable.ic_power_saving_on);
        } else {
            ivBatterySaver.setImageResource(R.drawable.ic_power_saving_off);
        }
        // Registered once, until onDestroy: the logout and GPS broadcasts must reach the dashboard
        // while it is in the background. Not exported, so other apps can't send them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        intentFilter.addAction(AppConstants.LOGOUT_ACTION);
        intentFilter.addAction(AppConstants.TIME_UPDATE_ACTION);
        DeviceInfo.getInstance().registerNotExportedReceiver(this, connectivityReceiver, intentFilter);
    }

    /**
     * Pairs with the registration at the end of onCreate; the receiver lives exactly as long as
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on every return to the screen, so panel choices changed in settings show up as soon as
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updatePanelVisibility();
        observeLatestLocation();
    }

    /**
     * The service is stopped before the preferences are cleared, because the check reads
     * trackerStatus, and clearing removes it along with every other saved value.
     */
    private void logout() {
        if (getSharedPrefs().getBoolean("trackerStatus")) {
            stopTracker();
        }
        getSharedPrefs().clear();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Fires on every change of the checkbox, in either direction; isChecked is never read, and the
     * saved trackerStatus decides later whether this becomes a start or a stop.
     */
    @OnCheckedChanged(R.id.btn_tracker)
    void onCheckChanged(CompoundButton view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.btn_tracker:
                requestLocationPermission();
                break;
        }
    }

    /**
     * One handler for five views, picked by view id; the matching listeners are attached in
     * DashboardActivity_ViewBinding.
     */
    @OnClick({R.id.iv_setting, R.id.iv_edit_gps_data_option, R.id.btn_sos, R.id.iv_battery_saver, R.id.iv_data_upload})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.iv_edit_gps_data_option:
                startActivity(new Intent(this, LatestDataActivity.class));
                break;
            case R.id.btn_sos:
                // An intent with only an action and no target is broadcast, so any receiver
                // registered for the SOS action handles it.
                Intent sosIntent = new Intent();
                sosIntent.setAction(AppConstants.SOS_ACTION);
                sendBroadcast(sosIntent);
                break;
            // Switches between two fixed sets of three interval values and saves them with the
            // mode flag; standard mode asks for a location every 5000 ms, and power saving every
            // 60000 ms.
            case R.id.iv_battery_saver:
                if (getSharedPrefs().getBoolean("powerSaverStatus")) {
                    getSharedPrefs().putBoolean("powerSaverStatus", false);
                    getSharedPrefs().putInt("locationRequestInterval", 5000);
                    getSharedPrefs().putInt("locationSendingInterval", 1);
                    getSharedPrefs().putInt("locationSendingDefaultInterval", 30000);
                    ivBatterySaver.setImageResource(R.drawable.ic_power_saving_off);
                    showSnackbar(ivBatterySaver, getString(R.string.power_saving_mode_off));
                    getEventTracker().log("User Mode --> Standard Mode");
                } else {
                    getSharedPrefs().putBoolean("powerSaverStatus", true);
                    getSharedPrefs().putInt("locationRequestInterval", 60000);
                    getSharedPrefs().putInt("locationSendingInterval", 5);
                    getSharedPrefs().putInt("locationSendingDefaultInterval", 60000);
                    ivBatterySaver.setImageResource(R.drawable.ic_power_saving_on);
                    showSnackbar(ivBatterySaver, getString(R.string.power_saving_mode_on));
                    getEventTracker().log("User Mode --> Power Saving Mode");
                }
                // If tracking is on, the service is stopped and started again so it runs again
                // after the new intervals have been saved.
                if (getSharedPrefs().getBoolean("trackerStatus")) {
                    stopTracker();
                    startTracker();
                }
                break;
            case R.id.iv_data_upload:
                // The indicator is visible only while the history count is above zero, so a tap
                // does nothing when there is nothing to upload.
                if (ivHistoryDataIndicator.getVisibility() == View.VISIBLE) {
                    Snackbar snackbar = Snackbar.make(ivDataUpload, getString(R.string.history_data), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.upload), view0 -> {
                        if (NetworkUtils.isNetworkAvailable(this)) {
                            // The socket test blocks for up to five seconds, so the callable and
                            // flatMap run on the io scheduler, and work is queued only when the
                            // host in serverIp accepts a connection on that port.
                            Observable.fromCallable(() -> isServerReachable(getSharedPrefs().get("serverIp"), 5217))
                                    .flatMap(reachable -> {
                                        if (reachable) {
                                            enqueueHistoryDataWork();
                                        } else {
                                            showSnackbar(panelMain, getString(R.string.server_unreachable));
                                        }
                                        return Observable.just(reachable);
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe();
                        } else {
                            showSnackbar(panelMain, getString(R.string.no_internet_message));
                        }
                    });
                    snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorGreen));
                    snackbar.show();
                }
                break;
        }
    }

    /**
     * Gives true only if a TCP connection to host and port opens within 5000 ms; any IOException,
     * including a timeout, gives false, and the socket is closed in every case.
     */
    private boolean isServerReachable(String host, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 5000);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A resolved settings dialog starts tracking only if it is not already on, because
     * toggleTracker on a running tracker would ask to stop it; cancelling the dialog shows the GPS
     * prompt again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 1 comes from the location settings resolution
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_OK:
                    if (!PreferenceHelper.getInstance(this).getBoolean("trackerStatus")) {
                        toggleTracker();
                    }
                    break;
                case RESULT_CANCELED:
                    showGpsDialog();
                    break;
            }
        }
    }

    /**
     * Each count the DAO emits above zero queues an upload again and shows the indicator; a null
     * or zero count hides it.
     */
    private void observeHistoryCount() {
        getDatabase().getHistoryGpsDao().getCount().observe(this, count -> {
            if (count != null && count > 0) {
                enqueueHistoryDataWork();
                ivHistoryDataIndicator.setVisibility(View.VISIBLE);
            } else {
                ivHistoryDataIndicator.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stopping needs confirmation and starting does not. The start time or stop time is saved, the
     * flag is set, and only then is the service started or stopped, so anything reading the flag
     * sees the new state.
     */
    private void toggleTracker() {
        if (getSharedPrefs().getBoolean("trackerStatus")) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.stop_tracker));
            dialog.setMessage(getString(R.string.stop_tracker_message));
            dialog.setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> {
                getSharedPrefs().putLong("trackerStopTime", System.currentTimeMillis());
                getSharedPrefs().putBoolean("trackerStatus", false);
                stopTracker();
            });
            // Choosing no only closes the dialog, so the flag, the service and the button stay as
            // they were.
            dialog.setNegativeButton(getString(R.string.no), (dialogInterface, i) -> dialogInterface.dismiss());
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        } else {
            getSharedPrefs().putLong("trackerStartTime", System.currentTimeMillis());
            getSharedPrefs().putBoolean("trackerStatus", true);
            startTracker();
        }
    }

    /**
     * From Android O on, a service started while the app may be in the background has to be
     * started as a foreground service, hence the version switch.
     */
    private void startTracker() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, LocationService.class));
        } else {
            startService(new Intent(this, LocationService.class));
        }
        // The button and SOS visibility are set here and not from the checkbox state, so the
        // button text always follows the service rather than the checked state.
        btnTracker.setText(getString(R.string.stop_tracker));
        btnSOS.setVisibility(View.VISIBLE);
        btnTracker.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_stop_tracker));
        getEventTracker().log("Start Tracker");
    }

    private void stopTracker() {
        stopService(new Intent(this, LocationService.class));
        btnTracker.setText(getString(R.string.start_tracker));
        btnSOS.setVisibility(View.GONE);
        btnTracker.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_start_tracker));
        getEventTracker().log("Stop Tracker");
    }

    /**
     * With GPS on, a flagged tracker is started, which for a service already running only delivers
     * one more start command, and a showing GPS prompt is closed; with GPS off, the prompt appears
     * only while tracking is flagged on.
     */
    private void checkGpsStatus() {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (getSharedPrefs().getBoolean("trackerStatus")){
                startTracker();
            }
            ivGpsStatus.setImageResource(R.drawable.ic_active);
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
            getEventTracker().log("GPS Turn On");
        } else {
            ivGpsStatus.setImageResource(R.drawable.ic_inactive);
            if (getSharedPrefs().getBoolean("trackerStatus")){
                showGpsDialog();
            }
            getEventTracker().log("GPS Turn Off");
        }
    }

    /**
     * Built only on the first call, and then shown only if it is not already visible, so repeated
     * provider broadcasts never stack dialogs.
     */
    private void showGpsDialog() {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getString(R.string.turn_on_gps));
            dialogBuilder.setMessage(getString(R.string.turn_on_gps_message));
            dialogBuilder.setPositiveButton(getString(R.string.turn_on), (dialog, which) -> requestLocationUpdates());
            dialogBuilder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
            locationDialog = dialogBuilder.create();
        }
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    /**
     * Asks Play services whether the device settings meet a high-accuracy request. On success
     * tracking is toggled; a resolvable failure opens the system dialog with request code 1, whose
     * result arrives in onActivityResult, and any other failure does nothing.
     */
    private void requestLocationUpdates() {
        LocationRequest mLocationRequest = createLocationRequest();
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        // setAlwaysShow makes the resolution dialog show without a never-again choice.
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnSuccessListener(task -> toggleTracker());
        result.addOnFailureListener(this, e -> {
            if (e instanceof ResolvableApiException) {
                try {
                    ResolvableApiException apiException = (ResolvableApiException) e;
                    apiException.startResolutionForResult(DashboardActivity.this, 1);
                } catch (IntentSender.SendIntentException ignored) {
                }
            }
        });
    }

    /**
     * Uses the saved locationRequestInterval in milliseconds, 5000 or 60000 depending on the
     * power-saving mode last chosen.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(PreferenceHelper.getInstance(this).getInt("locationRequestInterval"));
        return mLocationRequest;
    }

    /**
     * The positive button only closes the dialog; the negative retry button runs the permission
     * request again, which can start tracking.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.permission_denied_title));
        dialog.setMessage(getString(R.string.location_permission_denied_message));
        dialog.setPositiveButton(getString(R.string.sure), (dialogInterface, i) -> dialogInterface.dismiss());
        dialog.setNegativeButton(getString(R.string.re_try), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            requestLocationPermission();
        });
        dialog.show();
    }

    /**
     * requestEach emits one Permission for each name requested, so onNext runs once here for fine
     * location; the error and completion callbacks do nothing.
     */
    private void requestLocationPermission() {
        permissionManager.requestEach(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})// required location permission
                .subscribe(new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Permission result) {
                        if (result.granted) {
                            getEventTracker().log("Location Permission Granted");
                            // With tracking off, the settings check comes before starting; with
                            // tracking on, toggleTracker goes straight to the stop confirmation,
                            // since stopping needs no GPS.
                            if (!getSharedPrefs().getBoolean("trackerStatus")) {
                                requestLocationUpdates();
                            } else {
                                toggleTracker();
                            }
                        } else {
                            // The rationale flag separates a denial the user can retry from one
                            // where the system will not prompt again; the second case only shows
                            // an explanation dialog.
                            if (result.shouldShowRequestPermissionRationale) {
                                showPermissionDeniedDialog();
                                getEventTracker().log("Location Permission Denied");
                            } else {
                                DeviceInfo.getInstance().showAlertDialog(DashboardActivity.this, getString(R.string.location_complete_permission_denied_title), getString(R.string.location_complete_permission_denied_message));
                                getEventTracker().log("Location Permission Completely Denied");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Every panel is hidden first, then shown again by its saved switch. Speed, time, altitude and
     * course pass true as a default when no value is stored; position and accuracy use the
     * one-argument call and appear only when that returns true.
     */
    private void updatePanelVisibility() {
        panelSpeed.setVisibility(View.GONE);
        panelTime.setVisibility(View.GONE);
        panelAltitude.setVisibility(View.GONE);
        panelCourse.setVisibility(View.GONE);
        panelPosition.setVisibility(View.GONE);
        panelAccuracy.setVisibility(View.GONE);
        if (getSharedPrefs().getBoolean("switchSpeed", true)) {
            panelSpeed.setVisibility(View.VISIBLE);
        }
        if (getSharedPrefs().getBoolean("switchTime", true)) {
            panelTime.setVisibility(View.VISIBLE);
        }
        if (getSharedPrefs().getBoolean("switchAltitude", true)) {
            panelAltitude.setVisibility(View.VISIBLE);
        }
        if (getSharedPrefs().getBoolean("switchCourse", true)) {
            panelCourse.setVisibility(View.VISIBLE);
        }
        if (getSharedPrefs().getBoolean("switchPosition")) {
            panelPosition.setVisibility(View.VISIBLE);
        }

        if (getSharedPrefs().getBoolean("switchAccuracy")) {
            panelAccuracy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null row is skipped, so the unknown labels set in onCreate stay until the first reading is
     * stored.
     */
    private void observeLatestLocation() {
        getDatabase().getDashboardDao().getLiveData().observe(this, dashboardData -> {
            if (dashboardData != null) {
                showLocation(dashboardData);
            }
        });
    }

    /**
     * A stored value of 0 is taken to mean no location time yet, and the label keeps its current
     * text.
     */
    private void updateLastUpdatedTime() {
        if (getSharedPrefs().getLong("locationLastUpdatedTime") != 0L) {
            // The 12-hour pattern with its AM/PM marker gives day/month/year, for example
            // 05/03/2021 02:07 PM.
            tvTime.setText(DeviceInfo.getInstance().formatDate("dd/MM/yyyy hh:mm a", getSharedPrefs().getLong("locationLastUpdatedTime")));
        }
    }

    /**
     * Puts the unknown text into every reading label so the panel never shows empty fields before
     * data arrives.
     */
    private void resetLocationViews() {
        tvTime.setText(getString(R.string.unknown));
        tvSpeed.setText(getString(R.string.unknown));
        tvAltitude.setText(getString(R.string.unknown));
        tvCourse.setText(getString(R.string.unknown));
        tvPosition.setText(getString(R.string.unknown));
        tvAccuracy.setText(getString(R.string.unknown));
    }

    /**
     * Raw values get a unit suffix, for example a speed of 42.0 shows as 42.0 km/h; latitude and
     * longitude use at most two integer and five fractional digits, so 12.3456789 shows as
     * 12.34568.
     */
    private void showLocation(DashboardData dashboardData) {
        updateLastUpdatedTime();
        tvSpeed.setText(String.valueOf(dashboardData.getSpeed()).concat(" ").concat("km/h"));
        tvAltitude.setText(String.valueOf(dashboardData.getAltitude()).concat(" ").concat("meter"));
        tvCourse.setText(String.valueOf(dashboardData.getAngel()).concat(" ").concat("\u00b0"));
        tvPosition.setText(new DecimalFormat("##.#####").format(dashboardData.getLatitude()).concat(" , ").concat(new DecimalFormat("##.#####").format(dashboardData.getLongitude())));
        tvAccuracy.setText(String.valueOf(dashboardData.getAccuracy()).concat(" ").concat("meter"));
    }

    /**
     * Unique work under one name with REPLACE: a new request replaces any unfinished one with the
     * same name, so at most one upload is queued, and it runs only once the device has a connected
     * network.
     */
    private void enqueueHistoryDataWork() {
        WorkManager.getInstance(this)
                .beginUniqueWork("historyDataWork", ExistingWorkPolicy.REPLACE, new OneTimeWorkRequest.Builder(HistoryDataWorker.class).setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build())
                .enqueue();
    }

    /**
     * Runs DeviceCheckingWorker every 30 minutes, and only while a network is connected.
     */
    private void scheduleDeviceCheckWork() {
        WorkManager.getInstance(this)
                .enqueueUniquePeriodicWork("deviceCheckWork", ExistingPeriodicWorkPolicy.REPLACE, new PeriodicWorkRequest.Builder(DeviceCheckingWorker.class, 30L, TimeUnit.MINUTES).setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()).build());
    }
}
