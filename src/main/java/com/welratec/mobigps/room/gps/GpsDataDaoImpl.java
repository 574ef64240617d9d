/*
 * Stores GpsData rows in the gps_data table of a Room database. insert() adds one row and delete()
 * removes a list of rows matched by id, each call inside its own transaction. getAll() reads up to
 * 20 rows synchronously, so a table with more rows needs several reads to see them all.
 */
package com.welratec.mobigps.room.gps;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class GpsDataDaoImpl implements GpsDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GpsData> __insertionAdapterOfGpsData;

  private final EntityDeletionOrUpdateAdapter<GpsData> __deletionAdapterOfGpsData;

  public GpsDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    __insertionAdapterOfGpsData = new EntityInsertionAdapter<GpsData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL before it reaches the id column, and any other
        // id is used as given. With OR ABORT, a conflicting id throws instead of overwriting.
        return "INSERT OR ABORT INTO `gps_data` (`id`,`live_data`,`history_data`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GpsData value) {
        stmt.bindLong(1, value.getId());
        // Null strings are bound with bindNull rather than passed to bindString, so a null field
        // is stored as SQL NULL.
        if (value.getLiveData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLiveData());
        }
        if (value.getHistoryData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHistoryData());
        }
      }
    };
    __deletionAdapterOfGpsData = new EntityDeletionOrUpdateAdapter<GpsData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `gps_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GpsData value) {
        // Only the id is bound, so the other fields of an entity passed to delete() are ignored.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(GpsData gpsData) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Returns the new row's rowid. A conflict throws before setTransactionSuccessful(), so the
      // transaction ends without committing.
      long _result = __insertionAdapterOfGpsData.insertAndReturnId(gpsData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<GpsData> gpsData) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Runs the delete once per entity and adds up the changed rows. An id no longer in the table
      // adds 0, so the total can be smaller than the list, and an empty list gives 0.
      int _total = __deletionAdapterOfGpsData.handleMultiple(gpsData);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GpsData> getAll() {
    // LIMIT 20 without ORDER BY, so the query itself does not fix which 20 rows come back.
    final String _sql = "SELECT * FROM gps_data limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLiveData = CursorUtil.getColumnIndexOrThrow(_cursor, "live_data");
      final int _cursorIndexOfHistoryData = CursorUtil.getColumnIndexOrThrow(_cursor, "history_data");
      // Sized from the cursor's row count, which is at most 20.
      final List<GpsData> _result = new ArrayList<GpsData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GpsData _item;
        _item = new GpsData();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        // getString gives null for a NULL column, so null strings survive a write and read
        // unchanged.
        _item.setLiveData(_cursor.getString(_cursorIndexOfLiveData));
        _item.setHistoryData(_cursor.getString(_cursorIndexOfHistoryData));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
