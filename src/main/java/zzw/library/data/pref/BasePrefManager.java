/*
 * Base for preference managers: keeps the Context, SharedPreferences and Gson passed in, for
 * subclasses to read and write stored values.
 */
package zzw.library.data.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class BasePrefManager {

    protected Context mContext;
    protected SharedPreferences mPref;
    protected Gson mGson;

    public BasePrefManager(Context context, SharedPreferences pref, Gson gson) {
        mContext = context;
        mPref = pref;
        mGson = gson;
    }
}
