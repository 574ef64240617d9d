package core.tracking.common.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welratec.mobigps.room.AppDataBase;
import com.welratec.mobigps.room.history.HistoryGpsData;
import com.welratec.mobigps.room.history.HistoryGpsDataDao;

import core.tracking.common.constants.AppConstants;
import core.tracking.common.network.ApiClient;
import core.tracking.common.network.ApiResponse;
import core.tracking.common.network.BaseViewModel;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends payloads to the tracking server and uploads the history kept when a send failed. send
 * and uploadHistory block on the network and the database, so they must run off the main thread.
 */
public class StartupTask {

    private static final String TAG = StartupTask.class.getSimpleName();

    private final Context context;

    public StartupTask(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Posts the live and history payloads. When the server takes them, the send time is stored
     * in "locationLastUpdatedTime" and TIME_UPDATE_ACTION is broadcast; otherwise (no network,
     * server unreachable or refusing) the rows are kept in history_gps_data for a later upload.
     */
    public void send(String liveData, String historyData, ArrayList<HistoryGpsData> rows) {
        if (post(liveData, historyData)) {
            PreferenceHelper.getInstance(context).putLong("locationLastUpdatedTime", System.currentTimeMillis());
            context.sendBroadcast(new Intent(AppConstants.TIME_UPDATE_ACTION));
        } else {
            AppDataBase.getInstance(context).getHistoryGpsDao().insert(rows);
        }
    }

    /**
     * Uploads history_gps_data 50 rows at a time, deleting each batch the server takes. True when
     * the table is empty at the end, false when a post failed (the rest stays for a retry).
     */
    public boolean uploadHistory() {
        HistoryGpsDataDao dao = AppDataBase.getInstance(context).getHistoryGpsDao();
        List<HistoryGpsData> rows = dao.getAll();
        while (!rows.isEmpty()) {
            StringBuilder historyData = new StringBuilder();
            for (HistoryGpsData row : rows) {
                historyData.append(row.getData());
            }
            if (!post("", historyData.toString())) return false;
            dao.delete(new ArrayList<>(rows));
            rows = dao.getAll();
        }
        return true;
    }

    /**
     * Runs uploadHistory in the background (the same upload HistoryDataWorker runs).
     */
    public void execute() {
        Observable.fromCallable(this::uploadHistory)
                .subscribeOn(Schedulers.io())
                .subscribe(done -> Log.d(TAG, "History upload finished: " + done),
                        e -> Log.e(TAG, "History upload failed", e));
    }

    /**
     * One blocking sendData call to the stored server, with the access token. True only when the
     * server answered with success.
     */
    private boolean post(String liveData, String historyData) {
        if (!NetworkUtils.isNetworkAvailable(context)) return false;
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        String baseUrl = DeviceInfo.getBaseUrl(prefs.get("serverIp"), prefs.get("serverPort"));
        try {
            ApiResponse<Object> response = ApiClient.get(context, baseUrl, true)
                    .create(BaseViewModel.class)
                    .sendData(liveData, historyData)
                    .blockingFirst();
            if (!response.isSuccess()) Log.w(TAG, "Server refused data: " + response.getMessage());
            return response.isSuccess();
        } catch (Exception e) {
            Log.w(TAG, "Cannot send data to " + baseUrl, e);
            return false;
        }
    }
}
