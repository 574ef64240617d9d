/*
 * Room database for four tables: history_gps_data, gps_data, dashboard_data and temp_gps_data.
 * createOpenHelper wraps a RoomOpenHelper delegate at schema version 1 that creates, drops and
 * validates those tables, and passes it to the configured SQLite helper factory.
 * createInvalidationTracker watches the same four tables so observers learn of writes. Each DAO
 * getter builds its implementation once per database instance and caches it. clearAllTables
 * empties every table in one transaction, then checkpoints and vacuums the file.
 */
package com.welratec.mobigps.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welratec.mobigps.room.dashboard.DashboardDao;
import com.welratec.mobigps.room.dashboard.DashboardDaoImpl;
import com.welratec.mobigps.room.gps.GpsDataDao;
import com.welratec.mobigps.room.gps.GpsDataDaoImpl;
import com.welratec.mobigps.room.history.HistoryGpsDataDao;
import com.welratec.mobigps.room.history.HistoryGpsDataDaoImpl;
import com.welratec.mobigps.room.tempgpsdata.TempGPSDataDao;
import com.welratec.mobigps.room.tempgpsdata.TempGPSDataDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDataBase_Impl extends AppDataBase {
    /**
     * Cached DAOs, each created on first request by its getter; volatile so a thread reading
     * outside the lock sees a fully built instance.
     */
    private volatile HistoryGpsDataDao _historyGpsDataDao;

    private volatile GpsDataDao _gpsDataDao;

    private volatile DashboardDao _dashboardDao;

    private volatile TempGPSDataDao _tempGpsDataDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1; the first hash passed after the delegate is the
        // identity hash compared with the one stored in room_master_table, and the second is the
        // legacy hash.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Creates all tables and stores the schema identity hash
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // These column definitions must stay in step with the TableInfo expectations in
                // onValidateSchema, or an existing file fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `history_gps_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `gps_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `live_data` TEXT, `history_data` TEXT)");
                // Unlike the other tables, dashboard_data has no AUTOINCREMENT, so callers supply
                // the id, and every column is NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `dashboard_data` (`id` INTEGER NOT NULL, `lastLocationTime` INTEGER NOT NULL, `speed` INTEGER NOT NULL, `altitude` INTEGER NOT NULL, `angel` INTEGER NOT NULL, `accuracy` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isError` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `temp_gps_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` TEXT, `liveData` TEXT, `historyData` TEXT)");
                // Row 42 stores the identity hash; it is the same string given to RoomOpenHelper
                // below, which Room reads on later opens to detect a schema change.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '02103f8d7428ede28e05ec0c60426103')");
            }

            // Drops all tables and notifies the registered callbacks
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Removes all four tables and then lets registered callbacks react to the
                // destructive migration.
                db.execSQL("DROP TABLE IF EXISTS `history_gps_data`");
                db.execSQL("DROP TABLE IF EXISTS `gps_data`");
                db.execSQL("DROP TABLE IF EXISTS `dashboard_data`");
                db.execSQL("DROP TABLE IF EXISTS `temp_gps_data`");
                // Guarded because the callback list is null when none were registered; the same
                // guard is used in onCreate and onOpen.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the invalidation tracker initialised before the
                // callbacks run, so callback code can already query through this database and have
                // changes tracked.
                mDatabase = db;
                AppDataBase_Impl.this.internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // No work is needed before a migration.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Drops Room's full-text-search sync triggers after a migration; none of the four
                // tables is an FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares the expected table layouts with the ones found in the database
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Each table is checked the same way: the expected columns are compared with
                // TableInfo.read of the live table, with no foreign keys or indices. Each column
                // gives its type, not-null flag and primary-key position. For example, id is NOT
                // NULL at key position 1, and data is nullable TEXT at position 0, which means it
                // is not part of the key.
                final HashMap<String, TableInfo.Column> _columnsHistoryGpsData = new HashMap<String, TableInfo.Column>(2);
                _columnsHistoryGpsData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryGpsData.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryGpsData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistoryGpsData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHistoryGpsData = new TableInfo("history_gps_data", _columnsHistoryGpsData, _foreignKeysHistoryGpsData, _indicesHistoryGpsData);
                final TableInfo _existingHistoryGpsData = TableInfo.read(db, "history_gps_data");
                // Any single difference, for example data found as NOT NULL, makes equals false
                // and returns at once with an expected/found message naming the table and its
                // entity class; later tables are not checked.
                if (!_infoHistoryGpsData.equals(_existingHistoryGpsData)) {
                    return new RoomOpenHelper.ValidationResult(false, "history_gps_data(com.welratec.mobigps.room.history.HistoryGpsData).\n"
                            + " Expected:\n" + _infoHistoryGpsData + "\n"
                            + " Found:\n" + _existingHistoryGpsData);
                }
                // gps_data expects its key plus two nullable text columns, matching its CREATE
                // TABLE above.
                final HashMap<String, TableInfo.Column> _columnsGpsData = new HashMap<String, TableInfo.Column>(3);
                _columnsGpsData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGpsData.put("live_data", new TableInfo.Column("live_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsGpsData.put("history_data", new TableInfo.Column("history_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGpsData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGpsData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGpsData = new TableInfo("gps_data", _columnsGpsData, _foreignKeysGpsData, _indicesGpsData);
                final TableInfo _existingGpsData = TableInfo.read(db, "gps_data");
                if (!_infoGpsData.equals(_existingGpsData)) {
                    return new RoomOpenHelper.ValidationResult(false, "gps_data(com.welratec.mobigps.room.gps.GpsData).\n"
                            + " Expected:\n" + _infoGpsData + "\n"
                            + " Found:\n" + _existingGpsData);
                }
                // All nine dashboard columns are expected NOT NULL, with id at key position 1 even
                // though it is not autoincremented.
                final HashMap<String, TableInfo.Column> _columnsDashboardData = new HashMap<String, TableInfo.Column>(9);
                _columnsDashboardData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDashboardData.put("lastLocationTime", new TableInfo.Column("lastLocationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDashboardData.put("speed", new TableInfo.Column("speed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDashboardData.put("altitude", new TableInfo.Column("altitude", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDashboardData.put("angel", new TableInfo.Column("angel", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDashboardData.put("accuracy", new TableInfo.Column("accuracy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDashboardData.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDashboardData.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDashboardData.put("isError", new TableInfo.Column("isError", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDashboardData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDashboardData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDashboardData = new TableInfo("dashboard_data", _columnsDashboardData, _foreignKeysDashboardData, _indicesDashboardData);
                final TableInfo _existingDashboardData = TableInfo.read(db, "dashboard_data");
                if (!_infoDashboardData.equals(_existingDashboardData)) {
                    return new RoomOpenHelper.ValidationResult(false, "dashboard_data(com.welratec.mobigps.room.dashboard.DashboardData).\n"
                            + " Expected:\n" + _infoDashboardData + "\n"
                            + " Found:\n" + _existingDashboardData);
                }
                // temp_gps_data expects its key plus three nullable text columns; note the
                // camelCase names here versus the snake_case names in gps_data.
                final HashMap<String, TableInfo.Column> _columnsTempGpsData = new HashMap<String, TableInfo.Column>(4);
                _columnsTempGpsData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTempGpsData.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTempGpsData.put("liveData", new TableInfo.Column("liveData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTempGpsData.put("historyData", new TableInfo.Column("historyData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTempGpsData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTempGpsData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTempGpsData = new TableInfo("temp_gps_data", _columnsTempGpsData, _foreignKeysTempGpsData, _indicesTempGpsData);
                final TableInfo _existingTempGpsData = TableInfo.read(db, "temp_gps_data");
                if (!_infoTempGpsData.equals(_existingTempGpsData)) {
                    return new RoomOpenHelper.ValidationResult(false, "temp_gps_data(com.welratec.mobigps.room.tempgpsdata.TempGPSData).\n"
                            + " Expected:\n" + _infoTempGpsData + "\n"
                            + " Found:\n" + _existingTempGpsData);
                }
                // Reached only when all four tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "02103f8d7428ede28e05ec0c60426103", "6a0f3be3eb558bf92bc4af3830abebf2");
        // The helper takes configuration.name so it opens the file the builder asked for, and
        // openHelper is set as its callback so SQLite's create, upgrade and open events pass
        // through the delegate above.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(openHelper);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The concrete SQLite helper comes from the factory in the configuration.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty; any table added to the
        // schema must also be listed here, or observers of it are not notified.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "history_gps_data","gps_data","dashboard_data","temp_gps_data");
    }

    /**
     * Required by RoomDatabase (abstract there); empties the four app tables in one transaction,
     * as Room's generated code does.
     */
    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread unless the database was built to allow them, since the
        // deletes and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes commit together; if one throws, setTransactionSuccessful is skipped
            // and endTransaction rolls all of them back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `history_gps_data`");
            _db.execSQL("DELETE FROM `gps_data`");
            _db.execSQL("DELETE FROM `dashboard_data`");
            _db.execSQL("DELETE FROM `temp_gps_data`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs even after a failed delete. A full WAL checkpoint writes the log into the
            // main file so that VACUUM can then shrink it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while the connection is
            // still in one, such as an outer transaction opened by the caller.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DashboardDao getDashboardDao() {
        // Lazy creation with a second check: the fast path returns the cached DAO without locking.
        // The check inside the lock stops two racing threads from each building an instance.
        if (_dashboardDao != null) {
            return _dashboardDao;
        } else {
            synchronized(this) {
                if(_dashboardDao == null) {
                    // The DAO is bound to this database instance, so its queries go through the
                    // same open helper and invalidation tracker.
                    _dashboardDao = new DashboardDaoImpl(this);
                }
                return _dashboardDao;
            }
        }
    }

    @Override
    public GpsDataDao getGpsDataDao() {
        // Same pattern as getDashboardDao, locking on this database object.
        if (_gpsDataDao != null) {
            return _gpsDataDao;
        } else {
            synchronized(this) {
                if(_gpsDataDao == null) {
                    _gpsDataDao = new GpsDataDaoImpl(this);
                }
                return _gpsDataDao;
            }
        }
    }

    @Override
    public HistoryGpsDataDao getHistoryGpsDao() {
        // Same pattern; the first call after the database is built creates the history DAO.
        if (_historyGpsDataDao != null) {
            return _historyGpsDataDao;
        } else {
            synchronized(this) {
                if(_historyGpsDataDao == null) {
                    _historyGpsDataDao = new HistoryGpsDataDaoImpl(this);
                }
                return _historyGpsDataDao;
            }
        }
    }

    @Override
    public TempGPSDataDao getTempGpsDao() {
        // Same pattern for the temp_gps_data DAO.
        if (_tempGpsDataDao != null) {
            return _tempGpsDataDao;
        } else {
            synchronized(this) {
                if(_tempGpsDataDao == null) {
                    _tempGpsDataDao = new TempGPSDataDaoImpl(this);
                }
                return _tempGpsDataDao;
            }
        }
    }
}
