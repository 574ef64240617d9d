package com.welratec.mobigps.room.tempgpsdata;

/**
 * Row written to temp_gps_data by TempGPSDataDaoImpl. There is no id setter, so records built in code
 * insert with id 0, which the query binds as NULL.
 */
public class TempGPSData {

    private int id;

    private String time;

    private String liveData;

    private String historyData;

    public String getHistoryData() {
        return historyData;
    }

    public void setHistoryData(String historyData) {
        this.historyData = historyData;
    }

    public int getId() {
        return id;
    }

    public void setLiveData(String liveData) {
        this.liveData = liveData;
    }

    public String getLiveData() {
        return liveData;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
