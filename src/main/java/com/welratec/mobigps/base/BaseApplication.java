package com.welratec.mobigps.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.facebook.stetho.Stetho;

public class BaseApplication extends Application implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity, service or receiver is created.
        Stetho.initializeWithDefaults(this);
    }

    /**
     * WorkManager asks for this when it is first used, so it starts on demand even where no
     * manifest provider initialises it (Robolectric).
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
