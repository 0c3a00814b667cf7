/*
 * Room database, version 1, holding the CommonSchoolBean table and handing out its DAO through
 * getSchholDao.
 */
package zzw.library.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import zzw.library.bean.CommonSchoolBean;

@Database(entities = {CommonSchoolBean.class}, version = 1, exportSchema = false)
public abstract class CommonSchoolDatabase extends RoomDatabase {

    public abstract CommonSchoolDao getSchholDao();

}
