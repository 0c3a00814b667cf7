/*
 * Room database for the CommonCampusBean table at version 1; its DAO getter is named getCampusDao.
 */
package zzw.library.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import zzw.library.bean.CommonCampusBean;

@Database(entities = {CommonCampusBean.class}, version = 1, exportSchema = false)
public abstract class CommonCampusDatabase extends RoomDatabase {

    public abstract CommonCampusDao getCampusDao();

}
