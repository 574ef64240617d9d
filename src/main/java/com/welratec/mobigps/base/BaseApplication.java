package com.welratec.mobigps.base;

import android.app.Application;

import com.facebook.stetho.Stetho;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity, service or receiver is created.
        Stetho.initializeWithDefaults(this);
    }
}
