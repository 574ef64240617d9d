package com.welratec.mobigps.room.history;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

/** data access object for database operations on the history_gps_data table. */
public interface HistoryGpsDataDao {

  /**
   * Returns nothing, so ids given to the new rows are not reported back.
   */
  void insert(ArrayList<HistoryGpsData> historyGpsData);

  /**
   * Emits the total number of rows in history_gps_data.
   */
  LiveData<Integer> getCount();

  void delete(ArrayList<HistoryGpsData> historyGpsData);

  /**
   * Returns at most 50 rows.
   */
  List<HistoryGpsData> getAll();
}
