package com.welratec.mobigps.room.dashboard;

import androidx.lifecycle.LiveData;

/** data access object for database operations on the dashboard_data table. */
public interface DashboardDao {

    /**
     * A row with an existing id is replaced, not rejected.
     */
    long insert(DashboardData dashboardData);

    /**
     * Both reads see only the row whose id is 1.
     */
    LiveData<DashboardData> getLiveData();

    DashboardData get();
}
