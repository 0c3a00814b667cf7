/*
 * Room database holding one table, CommonCampusBean, at schema version 1. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates the table on a new file, checks its shape against an
 * expected column map on every open and drops it on destructive migration, telling registered
 * callbacks of create, open and destructive migration. The invalidation tracker watches that same
 * table, and getCampusDao hands out one lazily built DAO.
 */
package zzw.library.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonCampusDatabase_Impl extends CommonCampusDatabase {
  private volatile CommonCampusDao _commonCampusDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two hash strings passed after the delegate are what RoomOpenHelper compares with the row
    // stored in room_master_table when the file is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column names, types, NOT NULL flags and the id primary key here must agree with the
        // column map in onValidateSchema, or a file created from this statement fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommonCampusBean` (`createdDate` TEXT, `schoolId` INTEGER NOT NULL, `name` TEXT, `id` INTEGER NOT NULL, `schoolName` TEXT, `enabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9ef8cdcfc27ae0f42141887cf35d31b2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CommonCampusBean`");
        // mCallbacks may be null; each registered callback is told the table was dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the tracker initialised on this connection before user callbacks
        // run, so a callback that queries sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, type, NOT NULL and primary-key position: id is position 1 and
        // the only key, 0 elsewhere; no column has a default value.
        final HashMap<String, TableInfo.Column> _columnsCommonCampusBean = new HashMap<String, TableInfo.Column>(6);
        _columnsCommonCampusBean.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommonCampusBean.put("schoolId", new TableInfo.Column("schoolId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommonCampusBean.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommonCampusBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommonCampusBean.put("schoolName", new TableInfo.Column("schoolName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommonCampusBean.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommonCampusBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommonCampusBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommonCampusBean = new TableInfo("CommonCampusBean", _columnsCommonCampusBean, _foreignKeysCommonCampusBean, _indicesCommonCampusBean);
        final TableInfo _existingCommonCampusBean = TableInfo.read(_db, "CommonCampusBean");
        // TableInfo.read describes the table as it exists in the file; any difference, such as a
        // missing column or changed nullability, returns a failure carrying both descriptions, and
        // RoomOpenHelper then refuses to open the database.
        if (! _infoCommonCampusBean.equals(_existingCommonCampusBean)) {
          return new RoomOpenHelper.ValidationResult(false, "CommonCampusBean(zzw.library.bean.CommonCampusBean).\n"
                  + " Expected:\n" + _infoCommonCampusBean + "\n"
                  + " Found:\n" + _existingCommonCampusBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9ef8cdcfc27ae0f42141887cf35d31b2", "ee665612df473e5881efddae25a0ce0a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only CommonCampusBean is tracked; with no shadow tables or views both maps stay empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CommonCampusBean");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CommonCampusBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the delete is committed first; the full checkpoint copies the
      // write-ahead log into the main file, and VACUUM is skipped while an outer transaction is
      // open because SQLite does not allow it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CommonCampusDao getCampusDao() {
    // Double-checked creation: the volatile field lets later calls return without locking, and the
    // re-check under the lock keeps two threads from building two DAOs.
    if (_commonCampusDao != null) {
      return _commonCampusDao;
    } else {
      synchronized(this) {
        if(_commonCampusDao == null) {
          _commonCampusDao = new CommonCampusDao_Impl(this);
        }
        return _commonCampusDao;
      }
    }
  }
}
