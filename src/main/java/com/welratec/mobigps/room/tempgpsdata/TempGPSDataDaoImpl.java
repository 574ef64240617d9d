package com.welratec.mobigps.room.gps2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import b.n.a.f_2;

public final class GpsDaoImpl implements GpsDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<GpsRecord> __insertionAdapterOfGpsRecord;

    public GpsDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGpsRecord = new EntityInsertionAdapter<GpsRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so new records do not reuse key 0. OR
                // ABORT makes any other constraint conflict fail the statement.
                return "INSERT OR ABORT INTO `temp_gps_data` (`id`,`time`,`liveData`,`historyData`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(f_2 stmt, GpsRecord value) {
                // Positions 1 to 4 must follow the column order in createQuery. Each nullable
                // string goes through bindNull rather than bindString.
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
    public long insert(GpsRecord gpsRecord) {
        __db.b();
        __db.c();
        // __db.e() in finally runs whether or not the insert throws. __db.m() is reached only when
        // the insert returns.
        try {
            long _result = __insertionAdapterOfGpsRecord.b(gpsRecord);
            __db.m();
            return _result;
        } finally {
            __db.e();
        }
    }
}
