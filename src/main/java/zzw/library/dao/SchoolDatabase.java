package zzw.library.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import zzw.library.bean.SchoolBean;

/**
 * The schools picked for a new post (SelectSchoolActivity writes them, AddDynamicActivity reads them).
 */
@Database(entities = {SchoolBean.class}, version = 1, exportSchema = false)
public abstract class SchoolDatabase extends RoomDatabase {

    public abstract SchoolDao getSchoolDao();

}
