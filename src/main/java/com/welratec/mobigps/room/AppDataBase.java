package com.welratec.mobigps.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.welratec.mobigps.room.dashboard.DashboardDao;
import com.welratec.mobigps.room.gps.GpsDataDao;
import com.welratec.mobigps.room.history.HistoryGpsDataDao;
import com.welratec.mobigps.room.tempgpsdata.TempGPSDataDao;

public abstract class AppDataBase extends RoomDatabase {

    private static volatile AppDataBase instance;

    /**
     * Uses the application context so the shared instance never keeps an Activity alive.
     */
    public static AppDataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDataBase.class) {
                // The file name mobigps_database must stay fixed, or existing stored data is no
                // longer opened. Checked again here: another thread may have built it meanwhile.
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDataBase.class, "mobigps_database").build();
                }
            }
        }
        return instance;
    }

    public abstract DashboardDao getDashboardDao();

    public abstract GpsDataDao getGpsDataDao();

    public abstract HistoryGpsDataDao getHistoryGpsDao();

    public abstract TempGPSDataDao getTempGpsDao();
}
