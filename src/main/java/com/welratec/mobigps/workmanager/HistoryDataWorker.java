package com.welratec.mobigps.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import core.tracking.common.util.StartupTask;

/**
 * Uploads the rows kept in history_gps_data and deletes those the server took. Runs on
 * WorkManager's background thread.
 */
public class HistoryDataWorker extends Worker {

    public HistoryDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Success once nothing is left to send; retry when the server can't be reached or refuses.
     */
    @NonNull
    @Override
    public Result doWork() {
        return new StartupTask(getApplicationContext()).uploadHistory() ? Result.success() : Result.retry();
    }
}
