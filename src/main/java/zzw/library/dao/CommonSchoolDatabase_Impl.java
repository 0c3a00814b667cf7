/*
 * Implements CommonSchoolDatabase on Room's runtime. createOpenHelper builds the SQLite helper
 * whose delegate creates, drops, validates and opens the one CommonSchoolBean table plus Room's
 * room_master_table. On open, the delegate stores the database and starts the tracker from
 * createInvalidationTracker. clearAllTables empties the table, and getSchholDao lazily hands out
 * one CommonSchoolDao_Impl bound to this database.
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
public final class CommonSchoolDatabase_Impl extends CommonSchoolDatabase {
  // Volatile so that a DAO published under the lock in getSchholDao is seen by the unlocked read
  // on other threads.
  private volatile CommonSchoolDao _commonSchoolDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must match the @Database version, and the first hash after the delegate
    // must equal the one createAllTables writes into room_master_table, or Room refuses the stored
    // schema on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the NOT NULL primary key and name may be NULL, exactly the two columns
        // onValidateSchema expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommonSchoolBean` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5aadb7972e745209eb6cc9676f672e60')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CommonSchoolBean`");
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
        // The database field and invalidation tracker are ready before any registered onOpen
        // callback runs, so callbacks can already query through this database.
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
        final HashMap<String, TableInfo.Column> _columnsCommonSchoolBean = new HashMap<String, TableInfo.Column>(2);
        // The arguments are name, type, not-null, primary-key position (1 for id, 0 for name,
        // which is outside the key), default and origin.
        _columnsCommonSchoolBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCommonSchoolBean.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommonSchoolBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommonSchoolBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommonSchoolBean = new TableInfo("CommonSchoolBean", _columnsCommonSchoolBean, _foreignKeysCommonSchoolBean, _indicesCommonSchoolBean);
        final TableInfo _existingCommonSchoolBean = TableInfo.read(_db, "CommonSchoolBean");
        // Any difference from the live table, such as a missing column or another type, fails
        // validation with both layouts in the message.
        if (! _infoCommonSchoolBean.equals(_existingCommonSchoolBean)) {
          return new RoomOpenHelper.ValidationResult(false, "CommonSchoolBean(zzw.library.bean.CommonSchoolBean).\n"
                  + " Expected:\n" + _infoCommonSchoolBean + "\n"
                  + " Found:\n" + _existingCommonSchoolBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5aadb7972e745209eb6cc9676f672e60", "912a4dd1c1497fadffc45c1dd915a868");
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
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CommonSchoolBean");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread; inside an already open transaction the delete still happens,
    // but VACUUM below is skipped.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CommonSchoolBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint folds the write-ahead log into the main file; SQLite forbids VACUUM inside
      // a transaction, hence the check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CommonSchoolDao getSchholDao() {
    // This is the fast path without locking; the second null check under the lock stops two
    // threads from creating two instances.
    if (_commonSchoolDao != null) {
      return _commonSchoolDao;
    } else {
      synchronized(this) {
        if(_commonSchoolDao == null) {
          _commonSchoolDao = new CommonSchoolDao_Impl(this);
        }
        return _commonSchoolDao;
      }
    }
  }
}
