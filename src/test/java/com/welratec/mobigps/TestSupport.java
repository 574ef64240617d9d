package com.welratec.mobigps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import butterknife.internal.DebouncingOnClickListener;

import com.welratec.mobigps.room.AppDataBase;

import core.tracking.common.network.ApiClient;
import core.tracking.common.util.PreferenceHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import trackingserver.TrackingServer;

/** What the tests share: the tracking-server stand-in, a stored login, waiting, and a clean slate. */
public final class TestSupport {

    /** The port LoginActivity and DashboardActivity fix. */
    public static final int PORT = 5217;
    public static final String DEVICE = "dev-1";

    private TestSupport() {
    }

    /** Starts the tracking-server stand-in on 127.0.0.1:5217 accepting the given device ids. */
    public static TrackingServer startServer(Path devicesFile, String... deviceIds) throws Exception {
        Files.write(devicesFile, String.join("\n", deviceIds).concat("\n").getBytes());
        return TrackingServer.start(PORT, devicesFile);
    }

    /** Stores what a login at 127.0.0.1 with the standard mode saves, token included. */
    public static void storeLogin(Context context, String accessToken) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        prefs.put("serverIp", "127.0.0.1");
        prefs.put("serverPort", String.valueOf(PORT));
        prefs.put("deviceId", DEVICE);
        prefs.put("accessToken", accessToken);
        prefs.putBoolean("deviceActiveStatus", true);
        prefs.put("userMode", "standardMode");
        prefs.putInt("locationRequestInterval", 5000);
        prefs.putInt("locationSendingInterval", 1);
        prefs.putInt("locationSendingDefaultInterval", 30000);
    }

    /** Gives the active network the validated capability WorkManager's CONNECTED constraint needs. */
    public static void validateNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /** Idles the main looper until the condition holds (background threads post to it); fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            Thread.sleep(20);
        }
    }

    /** Makes RxJava's io scheduler one thread, returned so that runIoSteps can wait for it. */
    public static ExecutorService ioOnOneThread() {
        ExecutorService io = Executors.newSingleThreadExecutor();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        return io;
    }

    /**
     * Runs a screen's two network steps (a reachability check, then the call it starts from the main
     * thread) and leaves what they hand back to the main thread unrun.
     */
    public static void runIoSteps(ExecutorService io) throws Exception {
        io.submit(() -> null).get();
        CountDownLatch hold = new CountDownLatch(1);
        io.submit(() -> {
            hold.await();
            return null;
        });
        shadowOf(Looper.getMainLooper()).idle();
        hold.countDown();
        io.submit(() -> null).get();
    }

    /** Whether a snackbar under view (e.g. a window's decor view) shows text. */
    public static boolean showsSnackbar(View view, String text) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSnackbar(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Drops the singletons a Robolectric run keeps across tests (the database, WorkManager and its
     * constraint trackers, the Retrofit instance, RxJava hooks, ButterKnife's click gate), so each
     * test starts from a fresh install.
     */
    public static void reset() throws Exception {
        Field database = AppDataBase.class.getDeclaredField("instance");
        database.setAccessible(true);
        AppDataBase old = (AppDataBase) database.get(null);
        if (old != null) old.close();
        database.set(null, null);
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Trackers.setInstance(null);
        ApiClient.reset();
        RxJavaPlugins.reset();
        // ButterKnife re-enables clicks from a main-looper message that a test may leave unrun.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
    }
}
