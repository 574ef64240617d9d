/*
 * Runs a sticky foreground tracking service. Fused location fixes, a periodic request timer and
 * SOS broadcasts all feed updateLocation. Once a previous position exists, updateLocation derives
 * the timestamp and bearing and has sendLocation build a live and a history payload. sendLocation
 * stores each pair three ways on the io scheduler: in temp_gps_data, in the GpsData queue, and in
 * the dashboard row. A second timer drains the GpsData queue, hands the concatenated payloads to
 * the sender and deletes the rows it read. onCreate sets up the shared state, receivers and
 * timers; onStartCommand goes foreground and starts location requests once the Google API client
 * is connected; onDestroy undoes the registrations.
 */
package com.welratec.mobigps.services;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import core.tracking.common.constants.AppConstants;
import core.tracking.common.util.DeviceInfo;
import core.tracking.common.util.EventLogger;
import core.tracking.common.util.PayloadBuilder;
import core.tracking.common.util.PreferenceHelper;
import core.tracking.common.util.StartupTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.welratec.mobigps.R;
import com.welratec.mobigps.room.AppDataBase;
import com.welratec.mobigps.room.dashboard.DashboardData;
import com.welratec.mobigps.room.gps.GpsData;
import com.welratec.mobigps.room.tempgpsdata.TempGPSData;
import com.welratec.mobigps.room.history.HistoryGpsData;
import com.welratec.mobigps.ui.DashboardActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = LocationService.class.getSimpleName();
    /**
     * Fraction of the GSM range set by SignalStrengthListener, or 0 when the reported value is
     * above 31; every payload carries it.
     */
    private double signalStrength;
    private EventLogger logger;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private LocationManager locationManager;
    private StartupTask dataSender;
    private PayloadBuilder payloadBuilder;
    private TelephonyManager telephonyManager;
    private SignalStrengthListener signalStrengthListener;
    /**
     * Counts coarse fixes in locationCallback; it is reset only after it passes 3, so the count
     * carries across batches.
     */
    private int retryCount;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Previous and newest fix: updateLocation moves current into last, and the last known fix from
     * requestLocationUpdates seeds both with the same object.
     */
    private Location lastLocation, currentLocation;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    /**
     * LatLng forms of lastLocation and currentLocation, kept in step by updateLocation; the
     * bearing and estimateSpeed read these, not the Location pair.
     */
    private LatLng lastLatLng, currentLatLng;
    private LocationCallback locationCallback;
    /**
     * Timestamp used by the payloads, the temp record time and the dashboard row; onCreate starts
     * it at the clock time.
     */
    private long lastTime;
    /**
     * Handles of the two interval timers, kept so onDestroy can stop them.
     */
    private Disposable requestTimerDisposable, sendTimerDisposable;
    /**
     * Heading in whole degrees 0..359 from the previous to the current position, 0 when the two
     * coincide.
     */
    private int bearing;
    /**
     * Handles the actions added in registerReceivers; only the power-save branch and the SOS
     * branch change state or send data, the others only log.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().matches(Intent.ACTION_SHUTDOWN))
                    logger.log("ShutDown Event -> Tracker Stop" + intent.getAction());
                else if (intent.getAction().matches(Intent.ACTION_REBOOT))
                    logger.log("Reboot Event -> Device Reboot" + intent.getAction());
                else if (intent.getAction().matches(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // isPowerSaveMode needs API 21.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        logger.log("BatterySaver Mode Changed --> " + pm.isPowerSaveMode());
                        PreferenceHelper helper = PreferenceHelper.getInstance(context);
                        helper.putBoolean("batterySaverModeStatus", pm.isPowerSaveMode());
                    }
                } else if (intent.getAction().matches(AppConstants.SOS_ACTION)) {
                    // SOS goes out only when a current fix exists and the trackerStatus preference
                    // is true; otherwise the broadcast is dropped with no toast or vibration.
                    if (currentLocation != null && PreferenceHelper.getInstance(context).getBoolean("trackerStatus")) {
                        // The only caller that passes power 1; location fixes and timer ticks pass
                        // 0, and the value becomes the last payload argument.
                        updateLocation(currentLocation, 1);
                        Toast.makeText(context, getString(R.string.sos_sent_message), Toast.LENGTH_SHORT).show();
                        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // API 26 and later need a VibrationEffect; both branches vibrate for
                            // 3000 ms.
                            v.vibrate(VibrationEffect.createOneShot(3000, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            v.vibrate(3000);
                        }
                    }
                }
            }
        }
    };

    /**
     * The previous position is shifted out before the new one is stored. Nothing is sent until a
     * previous position exists.
     * Synchronized: the request timer ticks on a background thread while fixes and SOS arrive on
     * the main thread.
     */
    private synchronized void updateLocation(Location location, int power) {
        // The previous pair must be taken before the new fix is stored, so that the bearing and
        // estimateSpeed compare the two latest positions rather than one position with itself.
        lastLatLng = currentLatLng;
        lastLocation = currentLocation;
        currentLocation = location;
        //convert currentLocation to latlng
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (lastLocation != null && currentLocation != null) {
            // When both fixes share a time, the clock time is used instead, so the resend carries
            // a fresh timestamp. This happens when the request timer resends currentLocation,
            // because last and current are then the same object.
            lastTime = lastLocation.getTime() != currentLocation.getTime() ? location.getTime() : System.currentTimeMillis();
        }
        if (currentLatLng != null && lastLatLng != null) {
            // computeHeading returns degrees in [-180, 180); the int cast truncates toward zero.
            bearing = lastLatLng.equals(currentLatLng) ? 0 : (int) SphericalUtil.computeHeading(lastLatLng, currentLatLng);
            // Example: due west gives -90, stored as 360 + -90 = 270, so the bearing stays in
            // 0..359.
            if (bearing < 0) bearing = 360 + bearing;
            // ON or OFF reflects only whether the GPS provider is switched on; with OFF the
            // payloads are still built and stored.
            String enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "ON" : "OFF";
            sendLocation(location, enable, power);
        }
    }

    private void sendLocation(Location location, String enable, int power) {
        // Only an enabled GPS provider triggers the LOCATION_UPDATE_ACTION broadcast carrying
        // position and bearing.
        if (enable.equalsIgnoreCase("ON"))
            sendBroadcast(new Intent().setAction(AppConstants.LOCATION_UPDATE_ACTION)
                    .putExtra("currentLat", location.getLatitude())
                    .putExtra("currentLng", location.getLongitude())
                    .putExtra("currentAngel", bearing));

        // The live and history payloads differ in their type letter and in two arguments. The live
        // one takes the device id and 1 in the ninth slot. The history one takes the fixed
        // "#status" text and 0.
        String liveData = payloadBuilder.build(
                "L",
                location,
                calculateSpeed(location),
                lastTime,
                enable,
                signalStrength,
                0,
                bearing,
                1,
                DeviceInfo.getInstance().getDeviceId(this),
                1,
                power
        );

        String historyData = payloadBuilder.build(
                "H",
                location,
                calculateSpeed(location),
                lastTime,
                enable,
                signalStrength,
                0,
                bearing,
                0,
                "#status",
                1,
                power
        );

        // Each of the three writes subscribes on the io scheduler, so sendLocation returns before
        // any row is stored.
        saveTempGpsData(liveData, historyData);
        saveGpsData(liveData, historyData);
        saveLocationToDatabase(location);

    }

    /**
     * Queues one payload pair for startSendingTimer, which reads every queued row, sends them and
     * deletes them.
     */
    private void saveGpsData(String live, String history) {
        GpsData gpsData = new GpsData();
        gpsData.setLiveData(live);
        gpsData.setHistoryData(history);

        // fromCallable runs the insert on an io thread at subscription; the row id and the
        // Disposable are both dropped.
        Observable.fromCallable(() -> getDatabase().getGpsDataDao().insert(gpsData))
                .subscribeOn(Schedulers.io())
                .subscribe();

    }

    /**
     * Stores the formatted record time together with the live and history payloads
     * in the temp_gps_data table.
     */
    private void saveTempGpsData(String liveData, String historyData) {
        TempGPSData data = new TempGPSData();
        // The time comes from lastTime, not from the fix, so a timer resend is stamped with the
        // clock time chosen in updateLocation; the pattern is day.month.year with 24-hour time.
        data.setTime(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault()).format(lastTime));
        data.setLiveData(liveData);
        data.setHistoryData(historyData);
        Observable.fromCallable(() -> getDatabase().getTempGpsDao().insert(data))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private double getSpeedKmh(Location location) {
        // getSpeed is in metres per second; times 3600 then 0.001 gives km/h, e.g. 2.5 m/s gives
        // 9.0.
        double speed = (location.getSpeed() * (3600.0f)) * 0.001;
        // Rounds to two decimals with HALF_UP, e.g. 9.876 becomes 9.88.
        return new BigDecimal(speed).setScale(2, RoundingMode.HALF_UP).
                doubleValue();
    }

    private void acquireWakeLock() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getString(R.string.app_name));
        // A partial wake lock keeps the CPU running with the screen off so the timers and
        // callbacks keep firing; taken without a timeout, it is held until onDestroy releases it.
        wakeLock.acquire();
    }

    private synchronized void buildGoogleApiClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        googleApiClient = builder.build();
        // connect() returns at once; the result arrives later through onConnected or
        // onConnectionFailed on this service.
        googleApiClient.connect();
    }

    private void saveLocationToDatabase(Location location) {
        // If reading the dashboard row throws, onErrorReturn substitutes a fresh row flagged as
        // error, so the update below still runs on default values.
        Observable.fromCallable(() -> getDatabase().getDashboardDao().get())
                .onErrorReturn(throwable -> {
                    DashboardData data = new DashboardData();
                    data.setError(true);
                    return data;
                }).flatMap((DashboardData data) -> {
            // The error flag only marks the fallback row; it is cleared before the insert so it is
            // not stored.
            if (data.isError()) data.setError(false);
            //App Data
            data.setId(1);

            //Location Data
            data.setLastLocationTime(lastTime);
            // Speed, altitude and accuracy are cast to int and lose their fractions, e.g. 9.88
            // km/h is stored as 9.
            data.setSpeed((int) calculateSpeed(location));
            data.setAltitude((int) location.getAltitude());
            data.setAngel(bearing);
            data.setAccuracy((int) location.getAccuracy());
            data.setLatitude(location.getLatitude());
            data.setLongitude(location.getLongitude());

            // Runs inside flatMap on the io thread; because the id is set to 1 on every call,
            // every write targets the same row id.
            getDatabase().getDashboardDao().insert(data);

            return Observable.just(data);
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private double estimateSpeed() {
        double distance = 0;
        double time = 0;
        double speed = 0;
        // Needs two fixes; without them the result is 0.
        if (lastLocation != null && currentLocation != null) {
            // Uses the LatLng pair, which updateLocation sets at the same time as the Location
            // pair.
            distance = SphericalUtil.computeDistanceBetween(lastLatLng, currentLatLng);
            time = currentLocation.getTime() - lastLocation.getTime();
            // Milliseconds become seconds; equal timestamps give 0 and skip the division, so the
            // estimate is 0.
            time = (time / 1000);
            // Example: 50 m in 10 s is 5 m/s, times 3600 times 0.001 gives 18 km/h.
            if (time != 0)
                speed = (distance / time) * 3600 * 0.001;
        }
        return speed;

    }

    public double calculateSpeed(Location location) {
        double currentSpeed = getSpeedKmh(location);
        // Falls back to the distance estimate only when the reported speed rounds to 0 and the fix
        // is within 10 m; a coarser fix keeps 0.
        if (currentSpeed == 0 && location.getAccuracy() <= 10) {
            currentSpeed = estimateSpeed();
        }
        return currentSpeed;
    }

    /**
     * Creates the high accuracy location request with a 5 meter displacement
     * and starts the location updates.
     */
    private void createLocationRequest() {
        // The interval and the fastest interval both come from the same preference, in
        // milliseconds, read each time a request is built.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(PreferenceHelper.getInstance(this).getInt("locationRequestInterval"));
        locationRequest.setFastestInterval(PreferenceHelper.getInstance(this).getInt("locationRequestInterval"));
        locationRequest.setSmallestDisplacement(5f);
        // requestLocationUpdates uses fusedLocationClient, which onStartCommand assigns before it
        // calls here.
        requestLocationUpdates();
    }

    private AppDataBase getDatabase() {
        return AppDataBase.getInstance(this);
    }

    private void listenPhoneState() {
        if (telephonyManager != null) {
            signalStrengthListener = new SignalStrengthListener();
            // Runs only when the telephony service exists; the listener then updates
            // signalStrength on each change until onDestroy sets LISTEN_NONE.
            telephonyManager.listen(signalStrengthListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_REBOOT);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        filter.addAction(AppConstants.SOS_ACTION);
        // Registration is delegated to DeviceInfo; onDestroy unregisters eventReceiver directly.
        DeviceInfo.getInstance().registerNotExportedReceiver(this, eventReceiver, filter);
    }

    private void removeLocationUpdates() {
        // Also used by the retry path in locationCallback, which removes the request and adds it
        // again.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    private void requestLocationUpdates() {
        // Returns without requesting when neither fine nor coarse location is granted, so no fixes
        // arrive until a later call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A last known fix, when present, sets previous and current to the same position and time,
        // so the first real fix already has a predecessor and is sent.
        fusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                lastLocation = location;
                currentLocation = location;
                lastTime = location.getTime();
                lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        });

        // Fixes are delivered on the looper of whichever thread calls this method.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    private void showForegroundNotification() {
        NotificationManager notificationManager;
        final String CHANNEL_ID = "com.welratec.mobigps" + "_notification_id";
        final String CHANNEL_NAME = "com.welratec.mobigps" + "_notification_name";

        Intent mainIntent = new Intent(this, DashboardActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification opens DashboardActivity; SINGLE_TOP reuses it when it is
        // already on top.
        PendingIntent pi = PendingIntent.getActivity(this, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when it is missing, so repeated onStartCommand calls
            // reuse it.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_NONE);
                notificationManager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        } else {
            // NotificationCompat ignores the channel id below API 26.
            builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        }
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        builder.setContentTitle(this.getString(R.string.app_name));
        builder.setContentText(this.getString(R.string.notification_message));
        builder.setContentIntent(pi);

        // Promotes the service to the foreground again on each onStartCommand.
        startForeground(100, builder.build());
    }

    private void startRequestTimer() {
        logger.log("Location Data Request Timer Start");
        // interval(period, unit) waits one full period before the first tick; the period is the
        // locationSendingDefaultInterval preference in milliseconds, read once at start.
        Observable.interval(PreferenceHelper.getInstance(this).getInt("locationSendingDefaultInterval"), TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requestTimerDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        logger.log("Location Data Request Timer Tick");
                        Log.d(TAG, "Location Data Request Timer Tick");
                        // With both fixes present, the current fix is resent with power 0, so a
                        // device that is not moving still produces a record on each tick.
                        if (lastLocation != null && currentLocation != null) {
                            updateLocation(currentLocation, 0);
                        } else {
                            // Before any fix arrives, a Location is rebuilt from the stored
                            // dashboard row; a failed read yields the error-flagged row, and then
                            // nothing is sent.
                            Observable.fromCallable(() -> getDatabase().getDashboardDao().get())
                                    .onErrorReturn(throwable -> {
                                        DashboardData data = new DashboardData();
                                        data.setError(true);
                                        return data;
                                    }).flatMap((DashboardData data) -> {
                                if (!data.isError()) {
                                    Location location = new Location(LocationManager.GPS_PROVIDER);
                                    location.setAccuracy(data.getAccuracy());
                                    location.setAltitude(data.getAltitude());
                                    location.setSpeed(data.getSpeed());
                                    location.setTime(data.getLastLocationTime());
                                    location.setLatitude(data.getLatitude());
                                    location.setLongitude(data.getLongitude());
                                    // If no current position existed before, this call only stores
                                    // the rebuilt one; a later call shifts it into previous and
                                    // sends.
                                    updateLocation(location, 0);
                                }
                                return Observable.just(data);
                            }).subscribeOn(Schedulers.io()).subscribe();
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

    private void startSendingTimer() {
        logger.log("Location Data Sending Timer Start");
        // interval(0, period, MINUTES) fires at once, then every locationSendingInterval minutes.
        Observable.interval(0,
                PreferenceHelper.getInstance(this).getInt("locationSendingInterval"), TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        sendTimerDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                        Log.d(TAG, "Location Data Sending Timer Tick");
                        logger.log("Location Data Sending Timer Tick");
                        // Drains the GpsData queue. All rows are read, and their live and history
                        // payloads are concatenated in list order with nothing between them. Each
                        // history payload also goes into its own HistoryGpsData.
                        Observable.fromCallable(() ->
                                getDatabase().getGpsDataDao().getAll())
                                .flatMap((List<GpsData> list) -> {
                                    StringBuilder liveBuilder = new StringBuilder();
                                    StringBuilder historyBuilder = new StringBuilder();
                                    ArrayList<HistoryGpsData> historyGpsDataList = new ArrayList<>();

                                    // An empty queue sends nothing and deletes nothing.
                                    if (list.size() > 0) {
                                        for (GpsData gpsData : list) {
                                            liveBuilder.append(gpsData.getLiveData());
                                            historyBuilder.append(gpsData.getHistoryData());

                                            HistoryGpsData data = new HistoryGpsData();
                                            data.setData(gpsData.getHistoryData());
                                            historyGpsDataList.add(data);
                                        }
                                        // The delete removes exactly the list read here, right
                                        // after send returns; rows inserted in the meantime wait
                                        // for the next tick.
                                        dataSender.send(liveBuilder.toString(), historyBuilder.toString(),
                                                historyGpsDataList);

                                        Observable.fromCallable(() -> getDatabase().getGpsDataDao().delete(list))
                                                .subscribeOn(Schedulers.io())
                                                .subscribe();
                                    }

                                    return Observable.just(list);
                                }).subscribeOn(Schedulers.io()).subscribe();
                        // Fires on every tick as soon as the read is scheduled, before the rows
                        // are read or sent, and also when the queue is empty.
                        sendBroadcast(new Intent(AppConstants.SEND_ACTION));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void stopRequestTimer() {
        // Still null if the timer never subscribed; dispose stops any further ticks.
        if (requestTimerDisposable != null)
            requestTimerDisposable.dispose();
        logger.log("Location Data Request Timer Stop");
    }

    private void stopSendingTimer() {
        if (sendTimerDisposable != null)
            sendTimerDisposable.dispose();
        logger.log("Location Data Sending Timer Stop");
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Supports starting only; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceivers();
        // Gives lastTime a value before any fix, so early payloads and the dashboard time are not
        // 0.
        lastTime = System.currentTimeMillis();
        //build logger
        logger = new EventLogger(this);
        //getting locationManager system service
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        //build StartupTask
        dataSender = new StartupTask(this);
        // build PayloadBuilder
        payloadBuilder = new PayloadBuilder(this);
        //build telephonyManager
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //acquire wake lock
        acquireWakeLock();
        //listen for signal strength changes
        listenPhoneState();
        //build google api client
        buildGoogleApiClient();
        // The timers start before locationCallback is assigned; their ticks read only stored
        // state, and the callback reaches the fused client only when location requests start.
        startRequestTimer();//start request timer
        startSendingTimer();//start sending timer
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                List<Location> locationList = locationResult.getLocations();
                // updateLocation makes the current fix the previous one, so it takes the new fix.
                Location accepted = currentLocation;
                for (Location location : locationList) {
                    // Fixes under 60 m accuracy are accepted; the last accepted fix in the batch
                    // wins.
                    if (location.getAccuracy() < 60) {
                        accepted = location;
                    } else {
                        //Retry up to 3 times to get a more accurate location
                        retryCount++;
                        // Example: three coarse fixes in a row trigger three re-requests; the
                        // fourth is accepted and the count restarts at 0.
                        if (retryCount <= 3) {
                            removeLocationUpdates();
                            requestLocationUpdates();
                        } else {
                            retryCount = 0;
                            accepted = location;
                        }
                    }
                }
                // When no fix in the batch was accepted, accepted is still currentLocation, so the
                // current position is sent again; nothing is sent only when no current position
                // exists.
                if (accepted != null) {
                    logger.log("Location Received");
                    updateLocation(accepted, 0);
                }
            }
        };
        logger.log("Service onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.log("Service onDestroy");
        // Each registration made in onCreate and onStartCommand is undone here: receiver, signal
        // listener, location updates, API client, wake lock and both timers.
        unregisterReceiver(eventReceiver);
        if (telephonyManager != null) telephonyManager.listen(signalStrengthListener, PhoneStateListener.LISTEN_NONE);
        removeLocationUpdates();
        //disconnect google api client
        if (googleApiClient != null && googleApiClient.isConnected()) {
            this.googleApiClient.disconnect();
        }
        // Releases the lock taken in acquireWakeLock; after this the CPU may sleep.
        wakeLock.release();
        stopRequestTimer();
        stopSendingTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.log("Service onStartCommand");
        showForegroundNotification();
        // Fetched again on every start command; later request and remove calls use whichever
        // client was fetched last.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Already connected means the request starts now. Otherwise the client built in onCreate
        // connects (it does nothing while a connection is under way) and onConnected starts it.
        if (googleApiClient.isConnected()) {
            createLocationRequest();
        } else {
            googleApiClient.connect();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which may then be null, is not read here.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logged; location requests are not rebuilt here.
        logger.log("GoogleApiClient Connection Suspend");
    }

    @Override
    public void onConnected(Bundle bundle) {
        logger.log("GoogleApiClient Connected");
        // Starts location requests each time the client connects, including a connect triggered
        // from onStartCommand.
        createLocationRequest();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logged; location requests start only through onConnected or through an
        // onStartCommand that finds the client connected.
        logger.log("GoogleApiClient Connection Failed");
    }

    /**
     * Keeps the GSM signal strength value that is sent with the location payload.
     */
    private class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // getGsmSignalStrength reports 0..31, or 99 for unknown; values above 31 become 0, and
            // for example 15 becomes 15 / 31.00, about 0.48.
            if (signalStrength.getGsmSignalStrength() > 31) {
                LocationService.this.signalStrength = 0;
            } else {
                LocationService.this.signalStrength = (signalStrength
                        .getGsmSignalStrength() / 31.00);
            }
        }
    }

}
