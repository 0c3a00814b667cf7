/*
 * Concrete CampusDatabase. createOpenHelper wires a RoomOpenHelper delegate that creates, drops,
 * validates and opens the single CampusBean table, then hands the configuration to the configured
 * SQLite helper factory. The CREATE statement, the expected columns in onValidateSchema and the
 * identity hash passed to RoomOpenHelper must all agree, or opening an existing file fails
 * validation. getCampusDao lazily creates one CampusDao_Impl per database instance. clearAllTables
 * empties the table and then compacts the file.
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
public final class CampusDatabase_Impl extends CampusDatabase {
  private volatile CampusDao _campusDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the primary key, and the schoolId, id and enabled columns are NOT NULL, matching
        // the bindLong calls in CampusDao_Impl.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CampusBean` (`createdDate` TEXT, `schoolId` INTEGER NOT NULL, `name` TEXT, `id` INTEGER NOT NULL, `schoolName` TEXT, `enabled` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that RoomOpenHelper compares against on later opens to detect a
        // schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '73e6f4b09d9ad41ea5ef6d5448b8c6aa')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `CampusBean`");
        // After the table is dropped, each registered callback is told about the destructive
        // migration in registration order.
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
        // mDatabase is set and invalidation tracking is started before user callbacks are
        // notified, so callbacks see a fully opened database.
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
        // Expected layout: six columns, with id the only one at primary-key position 1, and no
        // foreign keys or indices. Any difference from the table actually in the file returns a
        // failed result carrying both Expected and Found descriptions.
        final HashMap<String, TableInfo.Column> _columnsCampusBean = new HashMap<String, TableInfo.Column>(6);
        _columnsCampusBean.put("createdDate", new TableInfo.Column("createdDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCampusBean.put("schoolId", new TableInfo.Column("schoolId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCampusBean.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCampusBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCampusBean.put("schoolName", new TableInfo.Column("schoolName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCampusBean.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCampusBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCampusBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCampusBean = new TableInfo("CampusBean", _columnsCampusBean, _foreignKeysCampusBean, _indicesCampusBean);
        final TableInfo _existingCampusBean = TableInfo.read(_db, "CampusBean");
        if (! _infoCampusBean.equals(_existingCampusBean)) {
          return new RoomOpenHelper.ValidationResult(false, "CampusBean(zzw.library.bean.CampusBean).\n"
                  + " Expected:\n" + _infoCampusBean + "\n"
                  + " Found:\n" + _existingCampusBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "73e6f4b09d9ad41ea5ef6d5448b8c6aa", "0726ceecf8793257acb2a95a2a98c267");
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
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CampusBean");
  }

  @Override
  public void clearAllTables() {
    // Checks the calling thread before the delete, checkpoint and vacuum below, which can touch
    // the whole file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CampusBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs. VACUUM runs only when no
      // transaction is still open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CampusDao getCampusDao() {
    // Double-checked locking on the volatile field: once it is set, the fast path skips the lock,
    // and the recheck inside synchronized ensures only one CampusDao_Impl is ever created per
    // instance.
    if (_campusDao != null) {
      return _campusDao;
    } else {
      synchronized(this) {
        if(_campusDao == null) {
          _campusDao = new CampusDao_Impl(this);
        }
        return _campusDao;
      }
    }
  }
}
