/*
 * Room data-access interface for the CommonCampusBean table, with the same shape as CampusDao:
 * bulk insert, delete by entity, and load all rows.
 */
package zzw.library.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import zzw.library.bean.CommonCampusBean;

@Dao
public interface CommonCampusDao {

    @Insert
    void insertAll(CommonCampusBean... commonCampusBeans);

    @Delete
    void delete(CommonCampusBean commonCampusBean);

    @Query("SELECT * FROM CommonCampusBean")
    CommonCampusBean[] loadAllCommonCampus();

}
