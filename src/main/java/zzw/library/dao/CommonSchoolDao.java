/*
 * Room DAO for CommonSchoolBean rows: insertAll adds any number of them, loadAllCommonSchool
 * returns them all as an array.
 */
package zzw.library.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import zzw.library.bean.CommonSchoolBean;

@Dao
public interface CommonSchoolDao {

    @Insert
    void insertAll(CommonSchoolBean... commonSchoolBeans);

    @Query("SELECT * FROM CommonSchoolBean")
    CommonSchoolBean[] loadAllCommonSchool();

}
