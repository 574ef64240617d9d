/*
 * Declares the one write operation for temp GPS records, returning the row id.
 */
package com.welratec.mobigps.room.tempgpsdata;

public interface TempGPSDataDao {

    long insert(TempGPSData tempGPSData);

}
