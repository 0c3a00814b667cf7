/*
 * Room implementation of CommonSchoolDao over the CommonSchoolBean table. insertAll binds each
 * bean through one insertion adapter inside a single transaction; loadAllCommonSchool reads every
 * row into a fresh array, mapping id and name by column name.
 */
package zzw.library.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import zzw.library.bean.CommonSchoolBean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonSchoolDao_Impl implements CommonSchoolDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CommonSchoolBean> __insertionAdapterOfCommonSchoolBean;

  public CommonSchoolDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommonSchoolBean = new EntityInsertionAdapter<CommonSchoolBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a row breaking a table constraint throws, which skips setTransactionSuccessful
        // in insertAll, so endTransaction rolls back every row of that call.
        return "INSERT OR ABORT INTO `CommonSchoolBean` (`id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommonSchoolBean value) {
        // Placeholders are 1-based in column order; a null name is bound as SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
      }
    };
  }

  @Override
  public void insertAll(final CommonSchoolBean... commonSchoolBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommonSchoolBean.insert(commonSchoolBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  @Override
  public CommonSchoolBean[] loadAllCommonSchool() {
    final String _sql = "SELECT * FROM CommonSchoolBean";
    // Zero bind arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // Sized from the cursor count and filled in cursor order; an empty table yields a
      // zero-length array, not null.
      final CommonSchoolBean[] _result = new CommonSchoolBean[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final CommonSchoolBean _item;
        _item = new CommonSchoolBean();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // Runs even when reading throws, closing the cursor and returning the query object to Room's
      // pool.
      _cursor.close();
      _statement.release();
    }
  }
}
