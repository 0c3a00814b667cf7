/*
 * Static helpers over the default SharedPreferences of App.instance, looked up on each call.
 * Writes use apply, so they are visible at once but saved to disk later.
 */
package zzw.library.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import zzw.library.App;

/**
 * The app's settings in the default shared preferences; a missing string reads as "".
 */
public class PreferenceUtils {

    /**
     * App.instance must be set before any call, because it is the Context for the lookup.
     */
    private static SharedPreferences pref() {
        return PreferenceManager.getDefaultSharedPreferences(App.instance);
    }

    public static String getString(String key) {
        return pref().getString(key, "");
    }

    public static void putString(String key, String value) {
        pref().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return pref().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        pref().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return pref().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        pref().edit().putBoolean(key, value).apply();
    }
}
