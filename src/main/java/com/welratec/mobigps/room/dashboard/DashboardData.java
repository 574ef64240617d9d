/*
 * Holds one dashboard reading as plain fields with getters and setters. DashboardDaoImpl binds
 * these fields to, and fills them from, the dashboard_data columns of the same names. A new
 * instance has every number at zero and the flag false.
 */
package com.welratec.mobigps.room.dashboard;

/** Entity class as table for room database[for attributes]. */
public class DashboardData {
    private int id;
    /**
     * Kept as long and bound with bindLong, so its full 64-bit range survives storage.
     */
    private long  lastLocationTime;
    private int speed;
    private int altitude;
    private int angel;
    private int accuracy;
    private double latitude, longitude;
    /**
     * Stored as the integer 1 or 0 in the isError column.
     */
    private boolean isError;

    public int getAccuracy() {
        return accuracy;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setLastLocationTime(long lastLocationTime) {
        this.lastLocationTime = lastLocationTime;
    }

    /**
     * Named setError rather than setIsError; the dao calls it with the stored integer turned back
     * into a boolean.
     */
    public void setError(boolean error) {
        isError = error;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getAngel() {
        return angel;
    }

    public void setAngel(int angel) {
        this.angel = angel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getLastLocationTime() {
        return lastLocationTime;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isError() {
        return isError;
    }
}
