/*
 * Keeps HistoryGpsData rows in the history_gps_data table of a Room database. insert() and
 * delete() each take a whole list and run it in one transaction, so a failure partway leaves none
 * of that list's changes. getAll() reads up to 50 rows synchronously. getCount() gives a LiveData
 * row count that the invalidation tracker refreshes after any write to the table, including the
 * inserts and deletes here.
 */
package com.welratec.mobigps.room.history;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class HistoryGpsDataDaoImpl implements HistoryGpsDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryGpsData> __insertionAdapterOfHistoryGpsData;

  private final EntityDeletionOrUpdateAdapter<HistoryGpsData> __deletionAdapterOfHistoryGpsData;

  public HistoryGpsDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    __insertionAdapterOfHistoryGpsData = new EntityInsertionAdapter<HistoryGpsData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 to the id column as NULL, and any other id is used as
        // given. OR ABORT makes a conflicting id throw, and entries written earlier from the same
        // list roll back with it.
        return "INSERT OR ABORT INTO `history_gps_data` (`id`,`data`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryGpsData value) {
        // Index 1 is the id and index 2 the data, in the order of the column list in
        // createQuery().
        stmt.bindLong(1, value.getId());
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
      }
    };
    __deletionAdapterOfHistoryGpsData = new EntityDeletionOrUpdateAdapter<HistoryGpsData>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so only getId() matters for a deleted entity.
        return "DELETE FROM `history_gps_data` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryGpsData value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(ArrayList<HistoryGpsData> historyGpsData) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    // If any entry fails, the exception skips setTransactionSuccessful(), but endTransaction() in finally still runs.
    try {
      // Executes the same compiled statement once per entry, in list order.
      __insertionAdapterOfHistoryGpsData.insert(historyGpsData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Integer> getCount() {
    final String _sql = "SELECT COUNT(*) FROM history_gps_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any write to history_gps_data marks this LiveData stale and re-runs call() while it is
    // observed. The false flag runs the count outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"history_gps_data"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // COUNT(*) returns exactly one non-null row, so an empty table yields 0 rather than
            // null.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement outlives each call() because every run reuses it, so release() waits for finalize.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void delete(ArrayList<HistoryGpsData> historyGpsData) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // The summed row count from handleMultiple is dropped because this method returns void; an
      // id not in the table is skipped without error.
      __deletionAdapterOfHistoryGpsData.handleMultiple(historyGpsData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HistoryGpsData> getAll() {
    // LIMIT 50 without ORDER BY, so the query itself does not fix which rows come back. Rows
    // beyond the first 50 are reached only after earlier ones are deleted.
    final String _sql = "SELECT * FROM history_gps_data LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      // Sized from the cursor's row count, which is at most 50.
      final List<HistoryGpsData> _result = new ArrayList<HistoryGpsData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryGpsData _item;
        _item = new HistoryGpsData();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        // A NULL data column comes back as null, matching how insert() binds a null string.
        _item.setData(_cursor.getString(_cursorIndexOfData));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
