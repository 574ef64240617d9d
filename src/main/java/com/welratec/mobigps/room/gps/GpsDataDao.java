package com.welratec.mobigps.room.gps;

import java.util.List;

/** data access object for database operations on the gps_data table. */
public interface GpsDataDao {

  long insert(GpsData gpsData);

  /**
   * Rows are matched by id alone. The result is how many rows were removed.
   */
  int delete(List<GpsData> gpsData);

  /**
   * Returns at most 20 rows.
   */
  List<GpsData> getAll();
}
