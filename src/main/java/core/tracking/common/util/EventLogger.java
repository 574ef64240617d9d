package core.tracking.common.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's event log. Every event goes to logcat; while debug mode ("debugModeStatus") is on it
 * is also appended to a daily file, e.g. .MobiGPS/MobiGPS_2024-05-01.txt on external storage,
 * which the debug screen zips and sends.
 */
public class EventLogger {

    private static final String TAG = "MobiGPS";
    /** Service timers log from several threads; lines are appended one at a time. */
    private static final Object FILE_LOCK = new Object();

    private final Context context;

    public EventLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    public void log(String message) {
        Log.d(TAG, message);
        if (!PreferenceHelper.getInstance(context).getBoolean("debugModeStatus")) return;
        Date now = new Date();
        File dir = new File(Environment.getExternalStorageDirectory(), ".MobiGPS");
        File file = new File(dir, "MobiGPS_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt");
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now) + " " + message + "\n";
        synchronized (FILE_LOCK) {
            // A folder that cannot be made makes the write below fail, which is logged.
            if (!dir.exists()) dir.mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
                writer.write(line);
            } catch (IOException e) {
                Log.e(TAG, "Cannot write event log " + file, e);
            }
        }
    }
}
