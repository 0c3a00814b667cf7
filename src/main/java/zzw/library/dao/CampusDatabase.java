/*
 * Room database declaration with only the CampusBean table, schema version 1, exposing its DAO.
 */
package zzw.library.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import zzw.library.bean.CampusBean;

@Database(entities = {CampusBean.class}, version = 1, exportSchema = false)
public abstract class CampusDatabase extends RoomDatabase {

    public abstract CampusDao getCampusDao();

}
