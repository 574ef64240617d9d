/*
 * Lets the user turn a debug mode on or off and email the collected log files. A change to the
 * switch in either direction asks for storage write permission through RxPermissions. Only the
 * permission result commits the choice to the "debugModeStatus" preference, and a denial puts the
 * switch back. Between the tap and that result, the tapped value waits in debugEnabled. Sending
 * logs reads the committed preference, zips the .txt files from a hidden folder on external
 * storage, and hands the archive to an app chooser through a FileProvider content URI.
 */
package com.welratec.mobigps.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core.tracking.common.util.DeviceInfo;
import core.tracking.common.util.PreferenceHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.welratec.mobigps.R;
import com.welratec.mobigps.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The activity is the debug switch's own listener, so the same instance reacts to taps and is also
 * detached and reattached while the switch is changed in code.
 */
public class DebugModeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * UI views
     */
    @BindView(R.id.switch_debug)
    SwitchCompat switchDebug;
    @BindView(R.id.panel_main)
    ConstraintLayout panelMain;

    /**
     * Debug mode state chosen by the user
     */
    private boolean debugEnabled;

    /**
     * Requests the storage permission needed for debug mode
     */
    private RxPermissions permissions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_mode);
        // Binding must happen before switchDebug or panelMain is used below, because the view
        // fields are filled only here.
        ButterKnife.bind(this);

        permissions = new RxPermissions(this);

        // Restore switch state if user open activity second time.
        switchDebug.setChecked(PreferenceHelper.getInstance(this).getBoolean("debugModeStatus"));

        // The listener is attached only after the stored state is applied, so restoring the switch
        // is not treated as a tap and does not start a permission request.
        switchDebug.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_debug:
                debugEnabled = isChecked;
                // Permission is requested on every change, including turning the mode off, and the
                // result arrives later in onNext.
                requestStoragePermission();
                // Reads the tapped state: the stored value may not be updated until the permission
                // result arrives.
                if (!isChecked) {
                    getEventTracker().log("Debug Mode Off");
                }
                break;
        }
    }

    private void requestStoragePermission() {
        // requestEach emits one Permission per requested permission, here just one. Its granted
        // and rationale flags select one of the three branches below.
        permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Permission>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Permission result) {
                // The listener is detached while the switch is set in code; otherwise each
                // setChecked would re-enter onCheckedChanged and request permission again. It is
                // reattached at the end of this method.
                switchDebug.setOnCheckedChangeListener(null);
                if (result.granted) {
                    // On grant the switch already shows debugEnabled, so this call only confirms
                    // it. The choice is then stored, and the stored value, not debugEnabled,
                    // decides whether the ON event is logged.
                    switchDebug.setChecked(debugEnabled);

                    PreferenceHelper.getInstance(DebugModeActivity.this).putBoolean("debugModeStatus", debugEnabled);
                    getEventTracker().log("Storage Permission Granted");
                    if (PreferenceHelper.getInstance(DebugModeActivity.this).getBoolean("debugModeStatus")) {
                        getEventTracker().log("Debug Mode is ON");
                    }
                } else if (result.shouldShowRequestPermissionRationale) {
                    showPermissionRationale();
                    // Denied but still askable: the rationale dialog offers a retry, and the
                    // switch returns to its state before the tap, so tapping on and then denying
                    // leaves it off.
                    switchDebug.setChecked(!debugEnabled);

                    getEventTracker().log("Storage Permission Denied");
                } else {
                    // Denied with no rationale allowed, which is how Android reports a permanent
                    // denial; the permission can then be granted only from system settings, so
                    // only an alert is shown.
                    switchDebug.setChecked(!debugEnabled);
                    DeviceInfo.getInstance().showAlertDialog(DebugModeActivity.this, getString(R.string.storage_complete_permission_denied_title), getString(R.string.storage_complete_permission_denied_message));

                    getEventTracker().log("Storage Permission Completely Denied");
                }
                switchDebug.setOnCheckedChangeListener(DebugModeActivity.this);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Display permission denied dialog with option to re-try (cancel or re-try)
     */
    private void showPermissionRationale() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.permission_denied_title));
        dialog.setMessage(getString(R.string.storage_permission_denied_message));
        dialog.setNeutralButton(getString(R.string.sure), (dialogInterface, i) -> dialogInterface.dismiss());
        // Retry reruns the whole request. debugEnabled still holds the last tapped value, so a
        // later grant sets the reverted switch back to that value and stores it.
        dialog.setNegativeButton(getString(R.string.re_try), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            requestStoragePermission();
        });
        dialog.show();
    }

    @OnClick({R.id.iv_back, R.id.panel_send_logs})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.panel_send_logs:
                // Sending is gated on the committed preference, not on the switch, so a tap still
                // waiting for permission does not allow sending.
                if (PreferenceHelper.getInstance(DebugModeActivity.this).getBoolean("debugModeStatus")) {
                    File dir = new File(Environment.getExternalStorageDirectory(), ".MobiGPS");
                    // Only names ending in .txt, in any letter case, are collected. If the folder
                    // does not exist, listFiles returns null and the loop in zipLogFiles throws;
                    // its catch turns that into the failure snackbar.
                    File[] files = dir.listFiles(pathname -> pathname.getName().toLowerCase().endsWith(".txt"));
                    // The archive is written into the same folder, and its name does not end in
                    // .txt, so it is never picked up as a log itself.
                    File zipFile = new File(dir, "MobiGPSLog.zip");
                    zipLogFiles(files, zipFile);
                } else {
                    showSnackbar(panelMain, getString(R.string.debug_mode_turn_on_message));
                }
                break;
        }
    }

    /**
     * Zip log files and send to support team using any mail client
     *
     * @param logs    array containing log files
     * @param zipFile The file path where zip should be saved
     */
    private void zipLogFiles(File[] logs, File zipFile) {
        try {
            int BUF_SIZE = 1024;
            byte[] buffer = new byte[BUF_SIZE];
            // FileOutputStream truncates an existing file, so each send replaces the previous
            // archive instead of appending to it.
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File log : logs) {
                FileInputStream in = new FileInputStream(log);
                // Each log becomes one entry named by its file name alone, without folder path,
                // and is copied in 1024-byte chunks. read returns -1 at end of file, which ends
                // the loop.
                out.putNextEntry(new ZipEntry(log.getName()));
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                out.closeEntry();
                in.close();
            }
            out.close();
            // The mail is started only after out.close() has finished the archive. An I/O failure
            // anywhere before this point skips the mail and shows the failure snackbar instead.
            sendLogEmail(zipFile);
        } catch (Exception e) {
            e.printStackTrace();
            showSnackbar(panelMain, getString(R.string.send_logs_failed));
        }
    }

    private void sendLogEmail(File zipFile) {
        String subject = "MobiGPS Log : " + "1.2";
        // The body carries the Android release, the API level, and the manufacturer and model, so
        // the recipient can tell which device sent the logs.
        String os = "Android Version - " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
        String deviceBrand = "Device Brand - " + Build.MANUFACTURER + Build.MODEL;
        String message = "Please describe your problem and make sure the log file is attached." + "\n\n" + os + "\n\n" + deviceBrand;

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/zip");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this provider authority; the receiving app reads the archive through the
        // returned content URI.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "in.welratec.mobigps.provider", zipFile);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick any app that accepts ACTION_SEND with a zip attachment.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_logs_title)));
    }
}
