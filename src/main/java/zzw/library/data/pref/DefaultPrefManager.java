/*
 * Stores the serialized user, a country id and arbitrary string values in the app's default
 * SharedPreferences. Writes go through apply, so they are queued rather than written before the
 * method returns.
 */
package zzw.library.data.pref;

import android.content.Context;
import android.preference.PreferenceManager;

import javax.inject.Inject;

import zzw.library.App;
import zzw.library.data.AppScope;

@AppScope
public class DefaultPrefManager extends BasePrefManager {

    private static final String KEY_USER_JSON = "user_json";
    private static final String KEY_COUNTRY_ID = "country_id";

    @Inject
    DefaultPrefManager(Context context) {
        // The Gson handed to the base class comes from App, not from the component's injected
        // Gson.
        super(context, PreferenceManager.getDefaultSharedPreferences(context), App.app().getGson());    //PreferenceManager是一个工具类(Static方法)。
    }

    public String getUserJson() {
        // Returns an empty string when no user was saved, which User treats as no stored user.
        return mPref.getString(KEY_USER_JSON, "");
    }

    public void setUserJson(String userJson) {
        mPref.edit().putString(KEY_USER_JSON, userJson).apply();
    }

    public String getKeyString(String key) {
        return mPref.getString(key, "");
    }

    public void setKeyString(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public void setKeyCountryId(int countryId) {
        mPref.edit().putInt(KEY_COUNTRY_ID, countryId).apply();
    }

    public int getKeyCountryId() {
        // Returns 43 when no country id has been stored.
        return mPref.getInt(KEY_COUNTRY_ID, 43);
    }
}
