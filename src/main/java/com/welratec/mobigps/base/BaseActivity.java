package com.welratec.mobigps.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import lib.core.common.network.ApiClient;
import lib.core.common.network.BaseViewModel;
import lib.core.common.util.DeviceInfo;
import lib.core.common.util.EventLogger;
import lib.core.common.util.PreferenceHelper;
import lib.core.common.util.ProgressDialog;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.welratec.mobigps.R;
import com.welratec.mobigps.room.AppDataBase;

import io.fabric.sdk.android.Fabric;

/**
 * Shared setup for screens: crash reporting, event logging, a transparent progress dialog and the
 * status bar color.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private Snackbar snackbar;
    private EventLogger eventTracker;

    /**
     * Blank preference values are not reported, so Crashlytics only gets a user id or name once
     * they are stored.
     */
    private void setCrashlyticsUserInfo() {
        if (!getSharedPrefs().getString("deviceId").isEmpty()) {
            Crashlytics.setUserIdentifier(getSharedPrefs().getString("deviceId"));
        }
        if (!getSharedPrefs().getString("serverIp").isEmpty()) {
            Crashlytics.setUserName(getSharedPrefs().getString("serverIp"));
        }

    }

    public BaseViewModel getViewModel(String baseUrl) {
        return ApiClient.get(this, baseUrl, false).create(BaseViewModel.class);
    }

    public void showSnackbar(View coordinator, String msg) {
        if (snackbar != null) snackbar.b();
        snackbar = Snackbar.make(coordinator, msg, Snackbar.LENGTH_SHORT);
        snackbar.j();
    }

    public AppDataBase getDatabase() {
        return AppDataBase.getInstance(this);
    }

    public PreferenceHelper getSharedPrefs() {
        return PreferenceHelper.get(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fabric must be initialised before setCrashlyticsUserInfo sets values on Crashlytics.
        Fabric.with(this, new Crashlytics());
        setCrashlyticsUserInfo();

        eventTracker = new EventLogger(this);
        progressDialog = new ProgressDialog(this, R.style.FullScreenDialogFilter);
        // getWindow can be null; when present, the transparent background leaves only the dialog's
        // own content visible.
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        DeviceInfo.getInstance().setStatusBarColor(this, "#FCFCFC");

    }

    public EventLogger getEventTracker() {
        return eventTracker;
    }

    /**
     * Null before onCreate has run, so calls made earlier do nothing.
     */
    public void dismissProgress() {
        Dialog dialog = progressDialog;
        if (dialog != null) dialog.dismiss();
    }


    public void showProgress() {
        Dialog dialog = progressDialog;
        if (dialog != null)  dialog.show();
    }

}
