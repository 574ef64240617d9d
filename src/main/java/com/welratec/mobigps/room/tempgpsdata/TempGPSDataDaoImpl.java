/*
 * Implements the temp GPS insert on Room. The constructor builds one EntityInsertionAdapter that
 * holds the INSERT statement and binds a record's four fields into it. insert runs that adapter
 * inside a transaction on the caller's thread and returns the row id from insertAndReturnId.
 */
package com.welratec.mobigps.room.tempgpsdata;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class TempGPSDataDaoImpl implements TempGPSDataDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<TempGPSData> __insertionAdapterOfTempGPSData;

    public TempGPSDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTempGPSData = new EntityInsertionAdapter<TempGPSData>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns the bound id 0 into NULL so SQLite assigns a new rowid; OR
                // ABORT makes a constraint conflict throw, so insert leaves before
                // setTransactionSuccessful.
                return "INSERT OR ABORT INTO `temp_gps_data` (`id`,`time`,`liveData`,`historyData`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TempGPSData value) {
                // Indexes start at 1 and follow the column order in createQuery; null strings need
                // bindNull.
                stmt.bindLong(1, value.getId());
                if (value.getTime() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTime());
                }
                if (value.getLiveData() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLiveData());
                }
                if (value.getHistoryData() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getHistoryData());
                }
            }
        };
    }

    @Override
    public long insert(TempGPSData tempGPSData) {
        // Throws on the main thread unless the database allows main-thread queries, so callers run
        // insert on a worker, as LocationService does on the io scheduler.
        __db.assertNotMainThread();
        __db.beginTransaction();
        // __db.endTransaction() in finally runs whether or not the insert throws. __db.setTransactionSuccessful() is reached only when
        // the insert returns.
        try {
            long _result = __insertionAdapterOfTempGPSData.insertAndReturnId(tempGPSData);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }
}
