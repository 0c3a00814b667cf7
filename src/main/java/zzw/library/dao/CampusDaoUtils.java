/*
 * Static helpers that open the CampusBean Room database on the calling thread, read every row,
 * close it, and turn the rows into a display string, a list of campus ids or a list of school ids.
 * When the table is empty, each method falls back to fixed values instead: a built-in text, the
 * three default campus ids from VariableName, or one school id looked up in preferences. Each call
 * builds and closes its own database instance, so no connection is kept between calls.
 */
package zzw.library.dao;

import android.text.TextUtils;

import androidx.room.Room;

import java.util.ArrayList;
import java.util.List;

import zzw.library.App;
import zzw.library.bean.CampusBean;
import zzw.library.constant.VariableName;
import zzw.library.util.PreferenceUtils;

/**
 * 校区表操作工具类
 */
public class CampusDaoUtils {

    public static String getString() {
        CampusDatabase db = Room.databaseBuilder(App.instance, CampusDatabase.class, "CampusBean")
                .allowMainThreadQueries()   //允许在主线程进行查询操作
                .build();
        CampusBean[] campus = db.getCampusDao().loadAllCampus();
        // Closing here is fine because loadAllCampus has already copied every row into bean
        // objects and closed its cursor.
        db.close();
        String school = PreferenceUtils.getString(VariableName.school);
        String campusName = PreferenceUtils.getString(VariableName.campus);
        if (TextUtils.isEmpty(school))
            school = "";
        if (TextUtils.isEmpty(campusName))
            campusName = "";
        // With no rows this returns a fixed literal rather than an empty string.
        if (campus == null || campus.length == 0) {
            return "上海交通大学闵行校区、华东师范大学闵行校区、复旦大学邯郸校区";
        } else {
            // Concatenates school name then campus name per row, with 、 between entries and none
            // after the last; rows (A,x) and (B,y) give "Ax、By".
            String s = "";
            for (int i = 0; i < campus.length; i++) {
                if (i < campus.length - 1)
                    s += campus[i].getSchoolName() + campus[i].getName() + "、";
                else
                    s += campus[i].getSchoolName() + campus[i].getName();
            }
            return s;
        }
    }

    public static List<Integer> getId() {
        CampusDatabase db = Room.databaseBuilder(App.instance, CampusDatabase.class, "CampusBean")
                .allowMainThreadQueries()   //允许在主线程进行查询操作
                .build();
        CampusBean[] campus = db.getCampusDao().loadAllCampus();
        db.close();
        List<Integer> list = new ArrayList<>();
        // Both a null and a zero-length array yield the three defaults in order: 79, 74, 80.
        if (campus == null || campus.length == 0) {
            list.add(VariableName.default_campusId);
            list.add(VariableName.default_campusId2);
            list.add(VariableName.default_campusId3);
            return list;
        }
        for (CampusBean bean :
                campus) {
            // One id per row in query order; ids cannot repeat because id is the table's primary
            // key.
            list.add(bean.getId());
        }
        return list;
    }

    public static List<Integer> getSchoolId() {
        CampusDatabase db = Room.databaseBuilder(App.instance, CampusDatabase.class, "CampusBean")
                .allowMainThreadQueries()   //允许在主线程进行查询操作
                .build();
        CampusBean[] campus = db.getCampusDao().loadAllCampus();
        db.close();
        List<Integer> list = new ArrayList<>();
        // Null and empty arrays get the same result: a single-element list holding whatever
        // PreferenceUtils.getInt returns for the schoolId key with 3 as its default argument.
        if (campus == null) {
            list.add(PreferenceUtils.getInt(VariableName.schoolId, VariableName.defulat_schooldId));
            return list;
        }
        if (campus.length == 0) {
            list.add(PreferenceUtils.getInt(VariableName.schoolId, VariableName.defulat_schooldId));
            return list;
        }
        for (CampusBean bean :
                campus) {
            // Unlike getId, these values can repeat, since schoolId has no unique constraint and
            // several rows may share one.
            list.add(bean.getSchoolId());
        }
        return list;
    }

}
