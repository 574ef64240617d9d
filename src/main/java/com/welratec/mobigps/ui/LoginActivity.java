/*
 * Collects a server IPv4 address, a preset port and a device ID, and checks that the server
 * accepts a socket connection before sending the login request. A successful login stores the
 * address, port, access token and device ID and marks the device active. It then switches to
 * standard mode with preset intervals and opens the dashboard. On later launches the active flag
 * makes onCreate skip straight to the dashboard. The reachability check and the request run on the
 * io scheduler, and their results are handled on the main thread.
 */
package com.welratec.mobigps.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core.tracking.common.network.ApiClient;
import core.tracking.common.network.ApiResponse;
import core.tracking.common.model.LoginData;
import core.tracking.common.util.DeviceInfo;
import core.tracking.common.util.NetworkUtils;
import core.tracking.common.util.PreferenceHelper;

import com.welratec.mobigps.R;
import com.welratec.mobigps.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.net.InetSocketAddress;
import java.net.Socket;

public class LoginActivity extends BaseActivity {

    /**
     * UI views
     */
    @BindView(R.id.btn_login)
    AppCompatButton btnLogin;
    @BindView(R.id.et_server_ip)
    AppCompatEditText etServerIp;
    @BindView(R.id.et_server_port)
    AppCompatEditText etServerPort;
    @BindView(R.id.et_device_id)
    AppCompatEditText etDeviceId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        DeviceInfo.getInstance().setStatusBarColor(this, "#eff0f4");
        ButterKnife.bind(this);

        // The port is preset and locked, so only the address and the device ID come from the user.
        etServerPort.setText(String.valueOf(5217));
        etServerPort.setEnabled(false);

        // This flag is set by saveLoginDetails after a successful login. When it is true the form
        // is skipped, and finish() removes this screen from the back stack.
        if (getSharedPrefs().getBoolean("deviceActiveStatus")) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        }
    }

    @OnClick({R.id.btn_login})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void login() {
        // getText can return null for an EditText, so all three fields are checked before reading;
        // if any is null, the tap does nothing.
        if (etServerIp.getText() != null && etDeviceId.getText() != null && etServerPort.getText() != null) {
            String serverIp = etServerIp.getText().toString().trim();
            String serverPort = etServerPort.getText().toString().trim();
            String deviceId = etDeviceId.getText().toString().trim();

            if (!serverIp.matches("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$")) {
                showSnackbar(btnLogin, getString(R.string.ip_validation_message));
            } else if (serverPort.isEmpty()) {
                showSnackbar(btnLogin, getString(R.string.port_validation_message));
            } else if (deviceId.isEmpty()) {
                showSnackbar(btnLogin, getString(R.string.device_id_validation_message));
            } else {
                // The progress indicator stays visible until one of the dismissProgress calls in
                // the branches below runs.
                showProgress();
                ApiClient.reset();

                // Check if server ip reachable or not before app requesting to avoid wrong API request
                Observable.fromCallable(() -> isServerReachable(serverIp, Integer.parseInt(serverPort)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap((Function<Boolean, ObservableSource<Boolean>>) isServerAvailable -> {
                            // This lambda runs on the main thread because of the observeOn above,
                            // so the snackbar and progress calls happen on the UI thread. The
                            // login request is a separate chain that is subscribed inside it.
                            if (isServerAvailable) {
                                // Network or parsing failures are turned into
                                // ApiResponse.fallback(), so they reach the handler below instead
                                // of ending the chain with an error.
                                getViewModel(DeviceInfo.getBaseUrl(serverIp, serverPort)).login(serverIp, serverPort, deviceId)
                                        .onErrorReturn(throwable -> ApiResponse.fallback())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .flatMap((Function<ApiResponse, ObservableSource<ApiResponse>>) apiResponse -> {
                                            dismissProgress();
                                            if (apiResponse.isSuccess()) {
                                                // The access token comes from the response's
                                                // LoginData payload. The details are saved before
                                                // enterStandardMode leaves the screen.
                                                saveLoginDetails(serverIp, serverPort, ((LoginData) apiResponse.getData()).getAccessToken(), deviceId);
                                                enterStandardMode();
                                            } else {
                                                // Shows the server's message when it is non-empty,
                                                // and a generic server error otherwise.
                                                showSnackbar(btnLogin, (apiResponse.getMessage() != null && !apiResponse.getMessage().isEmpty()) ? apiResponse.getMessage() : getString(R.string.something_wrong_with_server));
                                            }
                                            return Observable.just(apiResponse);
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .subscribe();
                            } else {
                                dismissProgress();
                                // Separates a server that refused or timed out from a device with
                                // no network connection.
                                showSnackbar(btnLogin, NetworkUtils.isNetworkAvailable(this) ? getString(R.string.server_unreachable) : getString(R.string.no_internet_message));
                            }
                            return Observable.just(isServerAvailable);
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe();
            }
        }
    }

    private void enterStandardMode() {
        // These standard-mode presets are written on every successful login and overwrite any
        // earlier values under the same keys.
        getSharedPrefs().put("userMode", "standardMode");
        getSharedPrefs().putInt("locationRequestInterval", 5000);
        getSharedPrefs().putInt("locationSendingInterval", 1);
        getSharedPrefs().putInt("locationSendingDefaultInterval", 30000);
        getSharedPrefs().putBoolean("powerSaverStatus", false);

        startActivity(new Intent(this, DashboardActivity.class));
        // finish() keeps the login screen out of the back stack, so pressing back on the dashboard
        // does not return here.
        finish();
        getEventTracker().log("User Mode --> Standard Mode");
    }

    /**
     * Save all login details into shared preferences
     */
    private void saveLoginDetails(String serverIp, String serverPort, String accessToken, String deviceId) {
        // The access token saved here comes from the login response; the other values are the
        // trimmed form inputs.
        PreferenceHelper.getInstance(this).put("serverIp", serverIp);
        PreferenceHelper.getInstance(this).put("serverPort", serverPort);
        PreferenceHelper.getInstance(this).put("accessToken", accessToken);
        PreferenceHelper.getInstance(this).put("deviceId", deviceId);
        PreferenceHelper.getInstance(this).putBoolean("deviceActiveStatus", true);
    }

    /**
     * Checks whether a socket connection to the given address can be opened within five seconds.
     *
     * @param ip   server ip to check reachability
     * @param port server port to check reachability
     * @return true if reachable and false if unreachable or exception occurred.
     */
    private boolean isServerReachable(String ip, int port) {
        Socket socket = new Socket();
        try {
            // Blocks for up to 5000 ms, and any failure, such as an unknown host, a refused
            // connection or a timeout, returns false. Because it blocks, login calls it from a
            // callable subscribed on the io scheduler.
            socket.connect(new InetSocketAddress(ip, port), 5000);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The socket is closed on both outcomes, so the probe never leaves a connection
                // open.
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
