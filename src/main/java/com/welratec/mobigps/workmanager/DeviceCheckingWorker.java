package com.welratec.mobigps.workmanager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import core.tracking.common.constants.AppConstants;
import core.tracking.common.model.LoginData;
import core.tracking.common.network.ApiClient;
import core.tracking.common.network.ApiResponse;
import core.tracking.common.network.BaseViewModel;
import core.tracking.common.util.DeviceInfo;
import core.tracking.common.util.PreferenceHelper;

/**
 * Checks with the server that the stored device is still registered. Runs on WorkManager's
 * background thread.
 */
public class DeviceCheckingWorker extends Worker {

    public DeviceCheckingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * An accepted device stores the new access token. A refused device is logged out through
     * LOGOUT_ACTION (the dashboard listens). A server that can't be reached means retry.
     */
    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        String serverIp = prefs.get("serverIp");
        String serverPort = prefs.get("serverPort");
        ApiResponse<LoginData> response;
        try {
            response = ApiClient.get(context, DeviceInfo.getBaseUrl(serverIp, serverPort), false)
                    .create(BaseViewModel.class)
                    .checkDevice(serverIp, serverPort, prefs.get("deviceId"))
                    .blockingFirst();
        } catch (Exception e) {
            return Result.retry();
        }
        if (response.isSuccess()) {
            prefs.put("accessToken", response.getData().getAccessToken());
        } else {
            context.sendBroadcast(new Intent(AppConstants.LOGOUT_ACTION));
        }
        return Result.success();
    }
}
