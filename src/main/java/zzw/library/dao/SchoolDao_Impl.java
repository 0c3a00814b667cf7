/*
 * Implements SchoolDao on a RoomDatabase, with insert and delete statement adapters built once in
 * the constructor. Each write runs in its own transaction on the shared database; loadAllSchool
 * runs a pooled query and copies each cursor row into a new SchoolBean.
 */
package zzw.library.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import zzw.library.bean.SchoolBean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SchoolDao_Impl implements SchoolDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SchoolBean> __insertionAdapterOfSchoolBean;

  private final EntityDeletionOrUpdateAdapter<SchoolBean> __deletionAdapterOfSchoolBean;

  public SchoolDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSchoolBean = new EntityInsertionAdapter<SchoolBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a duplicate id throws, and since insertAll then never reaches
        // setTransactionSuccessful, the whole batch is rolled back.
        return "INSERT OR ABORT INTO `SchoolBean` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchoolBean value) {
        stmt.bindLong(1, value.getId());
        // A null name is bound as SQL NULL, because bindString does not accept null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
    this.__deletionAdapterOfSchoolBean = new EntityDeletionOrUpdateAdapter<SchoolBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone; the bean's name plays no part, and an id with no row deletes
        // nothing without error.
        return "DELETE FROM `SchoolBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchoolBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insertAll(final SchoolBean... schoolBean) {
    // Room's guard against this blocking call running inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSchoolBean.insert(schoolBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SchoolBean schoolBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSchoolBean.handle(schoolBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SchoolBean[] loadAllSchool() {
    final String _sql = "SELECT * FROM SchoolBean";
    // Taken from Room's pool with no bind arguments, and released in the finally block along with
    // the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Sized from the row count, so three rows give a length-3 array filled at 0 to 2, and an
      // empty table gives an empty array, not null.
      final SchoolBean[] _result = new SchoolBean[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final SchoolBean _item;
        _item = new SchoolBean();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
