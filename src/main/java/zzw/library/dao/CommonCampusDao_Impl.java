/*
 * Implements CommonCampusDao against a RoomDatabase in the same way CampusDao_Impl serves
 * CampusBean. Insert and delete SQL live in adapters created once per instance, and every write
 * runs in a transaction that commits only if no exception escapes. The load method reads all rows
 * through a cursor into a fresh array. The insert column list, bind indexes 1 to 6 and the getters
 * must stay in step. enabled is written as 1 or 0 and read back as true for any nonzero value.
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

import zzw.library.bean.CommonCampusBean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonCampusDao_Impl implements CommonCampusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CommonCampusBean> __insertionAdapterOfCommonCampusBean;

  private final EntityDeletionOrUpdateAdapter<CommonCampusBean> __deletionAdapterOfCommonCampusBean;

  public CommonCampusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommonCampusBean = new EntityInsertionAdapter<CommonCampusBean>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, inserting an id that already exists throws, and the surrounding
        // transaction in insertAll then discards every row of that call.
        return "INSERT OR ABORT INTO `CommonCampusBean` (`createdDate`,`schoolId`,`name`,`id`,`schoolName`,`enabled`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommonCampusBean value) {
        // Text fields fall back to bindNull when null; schoolId and id are ints and are bound
        // without a null check.
        if (value.getCreatedDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCreatedDate());
        }
        stmt.bindLong(2, value.getSchoolId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        stmt.bindLong(4, value.getId());
        if (value.getSchoolName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSchoolName());
        }
        final int _tmp;
        _tmp = value.enabled ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfCommonCampusBean = new EntityDeletionOrUpdateAdapter<CommonCampusBean>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only; the remaining fields of the bean play no part, and an
        // unknown id removes no row.
        return "DELETE FROM `CommonCampusBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommonCampusBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insertAll(final CommonCampusBean... commonCampusBean) {
    // Refuses to run inside a suspending transaction; the finally block ends the transaction
    // either way, committing only when setTransactionSuccessful was reached.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommonCampusBean.insert(commonCampusBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CommonCampusBean commonCampusBean) {
    // Same transaction pattern as insertAll, so a failing delete leaves the table unchanged.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCommonCampusBean.handle(commonCampusBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CommonCampusBean[] loadAllCommonCampus() {
    final String _sql = "SELECT * FROM CommonCampusBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, and a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolName");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      // Sized from the cursor count before iterating, so an empty table gives a zero-length array
      // rather than null.
      final CommonCampusBean[] _result = new CommonCampusBean[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final CommonCampusBean _item;
        _item = new CommonCampusBean();
        _item.setCreatedDate(_cursor.getString(_cursorIndexOfCreatedDate));
        _item.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setSchoolName(_cursor.getString(_cursorIndexOfSchoolName));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp != 0;
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // Closes the cursor and releases the pooled query even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
