package com.welratec.mobigps.room.gps2;

public interface GpsDao {

    /**
     * Returns the row id of the inserted record.
     */
    long insert(GpsRecord gpsRecord);

}
