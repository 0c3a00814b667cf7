/*
 * Implements CampusDao on top of a RoomDatabase. Two statement adapters, built once in the
 * constructor, carry the insert and delete SQL, and each write is wrapped in its own transaction.
 * The load method runs a plain SELECT and copies every cursor row into a new CampusBean. Column
 * order in the insert statement must match bind indexes 1 to 6. The enabled boolean is stored as 1
 * or 0 and read back as true for any nonzero value.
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

import zzw.library.bean.CampusBean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CampusDao_Impl implements CampusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CampusBean> __insertionAdapterOfCampusBean;

  private final EntityDeletionOrUpdateAdapter<CampusBean> __deletionAdapterOfCampusBean;

  public CampusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCampusBean = new EntityInsertionAdapter<CampusBean>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a row whose id already exists fail with a constraint error;
        // because insertAll wraps the whole batch in one transaction, the failure leaves none of
        // the batch committed.
        return "INSERT OR ABORT INTO `CampusBean` (`createdDate`,`schoolId`,`name`,`id`,`schoolName`,`enabled`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CampusBean value) {
        // Nullable text columns get bindNull when the getter returns null; the int columns at 2
        // and 4 are bound directly and cannot be null.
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
    this.__deletionAdapterOfCampusBean = new EntityDeletionOrUpdateAdapter<CampusBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so other fields of the passed bean are ignored, and a bean whose id
        // has no row deletes nothing.
        return "DELETE FROM `CampusBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CampusBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insertAll(final CampusBean... campusBeans) {
    // Refuses to run inside a suspending transaction; begin, mark-successful and end in finally
    // mean an exception anywhere in the batch rolls everything back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCampusBean.insert(campusBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CampusBean campusBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCampusBean.handle(campusBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CampusBean[] loadAllCampus() {
    final String _sql = "SELECT * FROM CampusBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name once before the loop, so the table's physical column
      // order does not matter; a missing column throws.
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolName");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      // The array is sized from the cursor count up front, so an empty table yields a zero-length
      // array, not null.
      final CampusBean[] _result = new CampusBean[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final CampusBean _item;
        _item = new CampusBean();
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
      // Runs even if reading throws, closing the cursor and returning the pooled query object.
      _cursor.close();
      _statement.release();
    }
  }
}
