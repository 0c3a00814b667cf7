/*
 * Room data-access interface for the CampusBean table: bulk insert, delete by entity, and load
 * every row as an array.
 */
package zzw.library.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import zzw.library.bean.CampusBean;

@Dao
public interface CampusDao {
    @Insert
    void insertAll(CampusBean... campusBeans);

    @Delete
    void delete(CampusBean campusBean);

    @Query("SELECT * FROM CampusBean")
    CampusBean[] loadAllCampus();

}
