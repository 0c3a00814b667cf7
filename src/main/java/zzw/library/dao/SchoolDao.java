/*
 * Room operations on SchoolBean rows: insert many at once, delete one by primary key, load all as
 * an array.
 */
package zzw.library.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import zzw.library.bean.SchoolBean;

@Dao
public interface SchoolDao {
    @Insert
    void insertAll(SchoolBean... schoolBeans);

    @Delete
    void delete(SchoolBean schoolBean);

    @Query("SELECT * FROM SchoolBean")
    SchoolBean[] loadAllSchool();

}
