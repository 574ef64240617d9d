/*
 * Reads and writes dashboard readings in the dashboard_data table of a Room database, where only
 * the row with id 1 is ever read back. insert() writes a DashboardData through a replace-mode
 * statement inside a transaction, so writing id 1 again overwrites that row instead of adding a
 * second one. get() reads the id-1 row synchronously off the main thread. getLiveData() wraps the
 * same query in a LiveData that the invalidation tracker re-runs after any change to the table.
 * Both readers map columns to fields by name and give null when no id-1 row exists.
 */
package com.welratec.mobigps.room.dashboard;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class DashboardDaoImpl implements DashboardDao {
  /**
   * Shared by every statement in this class; transactions, main-thread checks and table
   * invalidation all go through it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert() call.
   */
  private final EntityInsertionAdapter<DashboardData> __insertionAdapterOfDashboardData;

  public DashboardDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    __insertionAdapterOfDashboardData = new EntityInsertionAdapter<DashboardData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row whose id already exists get deleted and written anew, so repeated
        // inserts with id 1 keep one row for the readers. The column order here fixes the 1-based
        // indexes used in bind().
        return "INSERT OR REPLACE INTO `dashboard_data` (`id`,`lastLocationTime`,`speed`,`altitude`,`angel`,`accuracy`,`latitude`,`longitude`,`isError`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DashboardData value) {
        // Indexes 1 to 9 follow the column list in createQuery(); reordering one without the other
        // stores values in the wrong columns. The id has no nullif, so an id of 0 is stored as 0,
        // and only id 1 is seen by get() and getLiveData().
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLastLocationTime());
        stmt.bindLong(3, value.getSpeed());
        stmt.bindLong(4, value.getAltitude());
        stmt.bindLong(5, value.getAngel());
        stmt.bindLong(6, value.getAccuracy());
        stmt.bindDouble(7, value.getLatitude());
        stmt.bindDouble(8, value.getLongitude());
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers turn any
        // non-zero value back into true.
        final int _tmp;
        _tmp = value.isError() ? 1 : 0;
        stmt.bindLong(9, _tmp);
      }
    };
  }

  @Override
  public long insert(DashboardData dashboardData) {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries.
    __db.assertNotMainThread();
    __db.beginTransaction();
    // setTransactionSuccessful() is reached only if the insert returns normally. endTransaction() sits in finally, so it runs after a
    // success and after an exception alike.
    try {
      // Returns the SQLite rowid of the row just written.
      long _result = __insertionAdapterOfDashboardData.insertAndReturnId(dashboardData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<DashboardData> getLiveData() {
    final String _sql = "SELECT * FROM dashboard_data where id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Listing dashboard_data means any write to that table, including insert() here, marks this
    // LiveData stale and runs call() again while it is observed. The false flag runs the query
    // outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"dashboard_data"}, false, new Callable<DashboardData>() {
      @Override
      public DashboardData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A missing column throws here by name rather than letting a stale index read the wrong
          // column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLastLocationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationTime");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
          final int _cursorIndexOfAngel = CursorUtil.getColumnIndexOrThrow(_cursor, "angel");
          final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfIsError = CursorUtil.getColumnIndexOrThrow(_cursor, "isError");
          final DashboardData _result;
          // Only the first row is mapped. An empty result gives null, which observers receive as
          // the LiveData value.
          if(_cursor.moveToFirst()) {
            _result = new DashboardData();
            _result.setId(_cursor.getInt(_cursorIndexOfId));
            // Only lastLocationTime is read as long. The four int fields use getInt, and latitude
            // and longitude use getDouble, matching the types they were bound with.
            _result.setLastLocationTime(_cursor.getLong(_cursorIndexOfLastLocationTime));
            _result.setSpeed(_cursor.getInt(_cursorIndexOfSpeed));
            _result.setAltitude(_cursor.getInt(_cursorIndexOfAltitude));
            _result.setAngel(_cursor.getInt(_cursorIndexOfAngel));
            _result.setAccuracy(_cursor.getInt(_cursorIndexOfAccuracy));
            _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
            _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsError);
            _result.setError(_tmp != 0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same statement serves every run of call(), so release() is left to finalize rather than to
      // the finally block that closes each cursor.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Synchronous read of the id-1 row that returns null when the row is absent. This statement is
   * used once, so release() is called on it after each read.
   */
  @Override
  public DashboardData get() {
    final String _sql = "SELECT * FROM dashboard_data where id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    // Runs on the caller's thread and blocks until the cursor is filled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastLocationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastLocationTime");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfAngel = CursorUtil.getColumnIndexOrThrow(_cursor, "angel");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfIsError = CursorUtil.getColumnIndexOrThrow(_cursor, "isError");
      final DashboardData _result;
      // Same mapping as in getLiveData(); a column added to the table has to be read in both
      // places.
      if(_cursor.moveToFirst()) {
        _result = new DashboardData();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setLastLocationTime(_cursor.getLong(_cursorIndexOfLastLocationTime));
        _result.setSpeed(_cursor.getInt(_cursorIndexOfSpeed));
        _result.setAltitude(_cursor.getInt(_cursorIndexOfAltitude));
        _result.setAngel(_cursor.getInt(_cursorIndexOfAngel));
        _result.setAccuracy(_cursor.getInt(_cursorIndexOfAccuracy));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsError);
        _result.setError(_tmp != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before release() on the statement, on both the return path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
