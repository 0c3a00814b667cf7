/*
 * Implements SchoolDatabase on Room's runtime with one SchoolBean table. createOpenHelper wires a
 * delegate that creates or drops that table and room_master_table, checks the live schema, and on
 * open records the database and starts the tracker from createInvalidationTracker. clearAllTables
 * empties the table, and getSchoolDao lazily returns a single SchoolDao_Impl.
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
public final class SchoolDatabase_Impl extends SchoolDatabase {
  // One DAO per database, published by getSchoolDao; volatile makes the lock-free read there see a
  // fully built instance.
  private volatile SchoolDao _schoolDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 must stay equal to the @Database version; the identity hash passed after the delegate
    // is compared with the one createAllTables stores, and a mismatch stops the open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SchoolBean` (`id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f34bc5a7781c27692f0eeb9f20e53542')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // This is the destructive path: the rows are lost, then each registered callback gets
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `SchoolBean`");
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
        // Runs on every open, so the callbacks see a database whose tracker has already started.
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
        final HashMap<String, TableInfo.Column> _columnsSchoolBean = new HashMap<String, TableInfo.Column>(2);
        // notNull true and primary-key position 1 describe id; name is nullable and not part of
        // the key (position 0).
        _columnsSchoolBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSchoolBean.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSchoolBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSchoolBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSchoolBean = new TableInfo("SchoolBean", _columnsSchoolBean, _foreignKeysSchoolBean, _indicesSchoolBean);
        final TableInfo _existingSchoolBean = TableInfo.read(_db, "SchoolBean");
        // A missing table or a changed column, type or key fails the open, with the expected and
        // found layouts in the message.
        if (! _infoSchoolBean.equals(_existingSchoolBean)) {
          return new RoomOpenHelper.ValidationResult(false, "SchoolBean(zzw.library.bean.SchoolBean).\n"
                  + " Expected:\n" + _infoSchoolBean + "\n"
                  + " Found:\n" + _existingSchoolBean);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f34bc5a7781c27692f0eeb9f20e53542", "f53342b10f8dad27ee686bdae1438f6c");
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
    // Writes to SchoolBean are the only changes observers are told about.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SchoolBean");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SchoolBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpointing pushes the deletion out of the write-ahead log; VACUUM, which SQLite rejects
      // inside a transaction, runs only when no outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SchoolDao getSchoolDao() {
    // Double-checked: an unlocked read when the DAO is set, then a second check under the lock so
    // that concurrent first calls share one instance.
    if (_schoolDao != null) {
      return _schoolDao;
    } else {
      synchronized(this) {
        if(_schoolDao == null) {
          _schoolDao = new SchoolDao_Impl(this);
        }
        return _schoolDao;
      }
    }
  }
}
