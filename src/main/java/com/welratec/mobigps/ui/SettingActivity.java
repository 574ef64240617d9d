/*
 * Settings screen that shows the debug mode state and the configured server address, with entry
 * points to the debug mode screen and to a dialog for editing the server IP and port. Saving the
 * dialog first validates the entries and then probes the server with a TCP connection on an IO
 * thread. Next it asks the view model to check the device against that server, and only a
 * successful response stores the new address and access token in preferences. The labels are
 * refreshed in onResume, so they show changes made on the debug mode screen once the user returns.
 */
package com.welratec.mobigps.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core.tracking.common.model.LoginData;
import core.tracking.common.network.ApiClient;
import core.tracking.common.network.ApiResponse;
import core.tracking.common.util.DeviceInfo;
import core.tracking.common.util.NetworkUtils;
import core.tracking.common.util.PreferenceHelper;

import com.welratec.mobigps.R;
import com.welratec.mobigps.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_debug_mode_status)
    AppCompatTextView tvDebugModeStatus;
    @BindView(R.id.tv_server_configuration_value)
    AppCompatTextView tvServerConfigurationValue;
    @BindView(R.id.panel_main)
    ConstraintLayout panelMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the stored flag on every resume, so the label shows the off text whenever the flag
        // is false.
        tvDebugModeStatus.setText(getString(getSharedPrefs().getBoolean("debugModeStatus") ? R.string.on : R.string.off));
        tvServerConfigurationValue.setText(getServerAddress());
    }

    @OnClick
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.panel_debug_mode:
                startActivity(new Intent(this, DebugModeActivity.class));
                break;
            case R.id.panel_server_configuration:
                showServerDialog();
                break;
        }
    }

    private void showServerDialog() {
        final View dialogView = LayoutInflater.from(this).
                inflate(R.layout.lay_server_ip_port_dialog, null);
        final EditText etServerIp = dialogView.findViewById(R.id.et_server_ip);
        final EditText etServerPort = dialogView.findViewById(R.id.et_server_port);
        etServerIp.setText(PreferenceHelper.getInstance(this).get("serverIp"));
        etServerPort.setText(PreferenceHelper.getInstance(this).get("serverPort"));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(dialogView);
        alertDialog.setTitle(getString(R.string.server_configuration));
        // Null listeners here, with real ones attached once the dialog is shown, keep the dialog
        // open after Save. AlertDialog dismisses itself after any listener given to the builder,
        // so this way only handleSaveClick decides when the dialog closes.
        alertDialog.setPositiveButton(getString(R.string.save), null);
        alertDialog.setNegativeButton(getString(R.string.cancel), null);
        // Back and outside taps do not close the dialog; only Cancel or handleSaveClick do.
        alertDialog.setCancelable(false);
        final AlertDialog dialog = alertDialog.create();
        // getButton returns the buttons only after the dialog is shown, which is why they are
        // wired here.
        dialog.setOnShowListener(dialogInterface -> {
            Button btnSave = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btnSave.setOnClickListener(v -> {
                if (etServerIp.getText() != null && etServerPort.getText() != null) {
                    handleSaveClick(etServerIp, etServerPort, dialog, dialogView);
                }
            });
            Button btnCancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnCancel.setOnClickListener(v -> dialog.dismiss());
        });
        dialog.show();
    }

    private void handleSaveClick(EditText etServerIp, EditText etServerPort, AlertDialog dialog, View view) {
        String serverIp = etServerIp.getText().toString().trim();
        String serverPort = etServerPort.getText().toString().trim();
        // Entries matching the stored IP and port close the dialog without any network check or
        // save.
        if (serverIp.matches(PreferenceHelper.getInstance(SettingActivity.this)
                .get("serverIp")) && serverPort.matches(PreferenceHelper.getInstance
                (SettingActivity.this).get("serverPort"))) {
            dialog.dismiss();
        } else {
            // Stays 0 only on the path that returns early, so the getString call below always gets
            // a real message ID.
            int message = 0;
            if (!serverIp.matches("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$"))
                message = R.string.ip_validation_message;
            else if (!serverPort.matches("\\d{1,5}") || Integer.parseInt(serverPort) > 65535) message = R.string.port_validation_message;
            else {
                showProgress();
                ApiClient.reset();
                // The blocking socket probe runs on an IO thread through subscribeOn, and
                // observeOn brings the result back to the main thread before any view or dialog is
                // touched.
                Observable.fromCallable(() ->
                        isServerReachable(serverIp, Integer.parseInt(serverPort))
                ).observeOn(AndroidSchedulers.mainThread()).flatMap((result) -> {
                    if (result) {
                        final String baseUrl = DeviceInfo.getBaseUrl(serverIp, serverPort);
                        final String uniqueId = PreferenceHelper.getInstance(this).get("deviceId");
                        // The device check runs on its own IO subscription, and any error is
                        // turned into a fallback response so that it reaches the same handler as a
                        // server reply.
                        getViewModel(baseUrl).checkDevice(serverIp, serverPort, uniqueId)
                                .onErrorReturn(throwable -> ApiResponse.fallback())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap((response) -> {
                                    // The progress indicator is dismissed before either branch, so
                                    // it closes on both success and failure.
                                    dismissProgress();
                                    if (response.isSuccess()) {
                                        dialog.dismiss();
                                        // A successful response is expected to carry LoginData,
                                        // and its token is saved together with the new address.
                                        final String accessToken = ((LoginData) response.getData()).getAccessToken();
                                        saveServerConfig(serverIp, serverPort, accessToken);
                                    } else {
                                        String errorMsg = response.getMessage();
                                        // A null or empty server message is replaced with a
                                        // generic server error text.
                                        errorMsg = errorMsg != null && !errorMsg.isEmpty() ? errorMsg : getString(R.string.something_wrong_with_server);
                                        showSnackbar(view, errorMsg);
                                    }
                                    return Observable.just(response);
                                })
                                .subscribeOn(Schedulers.io())
                                .subscribe();
                    } else {
                        dismissProgress();
                        // When the server is unreachable, the message differs depending on whether
                        // the device has any network at all.
                        int msg = NetworkUtils.isNetworkAvailable(this) ? R.string.server_unreachable : R.string.no_internet_message;
                        final String message1 = getString(msg);
                        showSnackbar(view, message1);
                    }
                    return Observable.just(result);
                }).subscribeOn(Schedulers.io()).subscribe();
                // Returning here skips the validation snackbar below, because the asynchronous
                // chain reports its own outcome.
                return;
            }
            showSnackbar(view, getString(message));
        }
    }

    private void saveServerConfig(String serverIp, String serverPort, String accessToken) {
        PreferenceHelper.getInstance(this).put("serverIp", serverIp);
        PreferenceHelper.getInstance(this).put("serverPort", serverPort);
        PreferenceHelper.getInstance(this).put("accessToken", accessToken);
        // Marks the device active, which happens only after the server has accepted the device.
        PreferenceHelper.getInstance(this).putBoolean("deviceActiveStatus", true);
    }

    /**
     * Must not run on the main thread, where Android rejects network access; handleSaveClick calls
     * it on an IO scheduler.
     */
    private boolean isServerReachable(String serverIp, int serverPort) {
        Socket socket = new Socket();
        try {
            // Connects with a 5000 ms timeout. Any IO failure, including a timeout or an
            // unresolvable host, yields false.
            socket.connect(new InetSocketAddress(serverIp, serverPort), 5000);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The socket is closed on both outcomes, and a failure to close is only logged and
                // does not change the result.
                socket.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private String getServerAddress() {
        return getSharedPrefs().get("serverIp").concat(":").concat(getSharedPrefs()
                .get("serverPort"));
    }
}
