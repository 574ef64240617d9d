/*
 * Holds one gps_data row: an integer id and two nullable strings, which GpsDataDaoImpl stores in
 * the live_data and history_data columns. An id of 0 reaches the id column as NULL on insert.
 */
package com.welratec.mobigps.room.gps;

/** Entity class as table for room database[for attributes]. */
public class GpsData {
    private int id;

    private String liveData;

    private String historyData;

    public String getHistoryData() {
        return historyData;
    }

    public void setHistoryData(String historyData) {
        this.historyData = historyData;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getLiveData() {
        return liveData;
    }

    public void setLiveData(String liveData) {
        this.liveData = liveData;
    }
}
