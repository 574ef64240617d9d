/*
 * Shared base for the app's screens. onCreate starts Crashlytics and tags reports with the stored
 * deviceId and serverIp preferences. It then builds a full-screen progress dialog with a
 * transparent background, creates an event logger and sets the status bar colour. Subclasses use
 * the helpers here to show snackbars and reach the database, preferences, an API view model and
 * the logger. showProgress, dismissProgress and getEventTracker depend on state set in onCreate,
 * so they only take effect after super.onCreate has run.
 */
package com.welratec.mobigps.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import core.tracking.common.network.ApiClient;
import core.tracking.common.network.BaseViewModel;
import core.tracking.common.util.DeviceInfo;
import core.tracking.common.util.EventLogger;
import core.tracking.common.util.PreferenceHelper;
import core.tracking.common.util.ProgressDialog;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.welratec.mobigps.R;
import com.welratec.mobigps.room.AppDataBase;

import io.fabric.sdk.android.Fabric;

public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private Snackbar snackbar;
    private EventLogger eventTracker;

    private void setCrashlyticsUserInfo() {
        // Empty preference values are skipped, so reports are not tagged with a blank identifier
        // or user name.
        if (!getSharedPrefs().get("deviceId").isEmpty()) {
            Crashlytics.setUserIdentifier(getSharedPrefs().get("deviceId"));
        }
        if (!getSharedPrefs().get("serverIp").isEmpty()) {
            Crashlytics.setUserName(getSharedPrefs().get("serverIp"));
        }

    }

    public BaseViewModel getViewModel(String baseUrl) {
        // Each call builds a new BaseViewModel service for the given base URL through ApiClient;
        // nothing is cached here.
        return ApiClient.get(this, baseUrl, false).create(BaseViewModel.class);
    }

    public void showSnackbar(View coordinator, String msg) {
        // Dismissing the previous snackbar first leaves only the newest message on screen; the
        // field holds the last one made.
        if (snackbar != null) snackbar.dismiss();
        snackbar = Snackbar.make(coordinator, msg, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public AppDataBase getDatabase() {
        return AppDataBase.getInstance(this);
    }

    public PreferenceHelper getSharedPrefs() {
        return PreferenceHelper.getInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fabric is set up before setCrashlyticsUserInfo, so the Crashlytics kit is registered
        // when the identifiers are applied.
        Fabric.with(this, new Crashlytics());
        setCrashlyticsUserInfo();

        eventTracker = new EventLogger(this);
        progressDialog = new ProgressDialog(this, R.style.FullScreenDialogFilter);
        // getWindow can return null, hence the guard; the transparent background leaves only the
        // dialog's own content over the screen.
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        DeviceInfo.getInstance().setStatusBarColor(this, "#FCFCFC");

    }

    public EventLogger getEventTracker() {
        return eventTracker;
    }

    public void dismissProgress() {
        // progressDialog stays null until onCreate runs, so calls made before then do nothing
        // instead of failing.
        Dialog dialog = progressDialog;
        if (dialog != null) dialog.dismiss();
    }


    public void showProgress() {
        Dialog dialog = progressDialog;
        if (dialog != null)  dialog.show();
    }

}
