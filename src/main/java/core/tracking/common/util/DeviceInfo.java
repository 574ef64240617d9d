package core.tracking.common.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device state read from the system services, plus small screen helpers.
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The tracking server's base URL, e.g. "http://192.168.1.10:5217/".
     */
    public static String getBaseUrl(String ip, String port) {
        return "http://" + ip + ":" + port + "/";
    }

    /**
     * Colors the status bar with a "#rrggbb" color. Status bar colors exist from API 21.
     */
    public void setStatusBarColor(Activity activity, String hex) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.parseColor(hex));
        }
    }

    /**
     * Registers receiver so that other apps can't send to it: RECEIVER_NOT_EXPORTED from API 33,
     * before that a permission only this app holds (see the manifest). System broadcasts still
     * arrive.
     */
    public void registerNotExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * The device id stored at login ("" before login).
     */
    public String getDeviceId(Context context) {
        return PreferenceHelper.getInstance(context).get("deviceId");
    }

    /**
     * Battery charge in percent from the sticky battery broadcast; -1 when the system has not
     * sent it yet.
     */
    public int getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return -1;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) return -1;
        return level * 100 / scale;
    }

    /**
     * Mobile signal level 0..4 as the modem last reported it. The modem reading is available from
     * API 28; before that, and while the modem has reported nothing, it is 0 (unknown).
     */
    public int getGprsStrength(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return 0;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength signal = tm.getSignalStrength();
        return signal != null ? signal.getLevel() : 0;
    }

    /**
     * Wi-Fi signal level 0..4 of the current Wi-Fi connection; 0 when not connected or when the
     * device has no Wi-Fi.
     */
    public int getWifiStrength(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) return 0;
        WifiInfo info = wm.getConnectionInfo();
        if (info == null) return 0;
        return WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public boolean isWifiAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the active network is a connected mobile data network.
     */
    public boolean isMobileDataAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * The connected network's type name ("WIFI", "MOBILE", ...), for mobile data followed by its
     * subtype (e.g. "MOBILE LTE"); "NONE" when not connected.
     */
    public String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return "NONE";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.getTypeName() + " " + info.getSubtypeName();
        }
        return info.getTypeName();
    }

    /**
     * An alert with a title, a message and one OK button that closes it.
     */
    public void showAlertDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Formats a time in the device's time zone, e.g. "dd/MM/yyyy hh:mm a".
     */
    public String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
