/*
 * Reads and writes single int, long and string values by key in the default SharedPreferences of
 * the given context; each setter opens its own editor and commits that one value.
 */
package com.dalsanex.tool.sessionstore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small values kept in the app's default shared preferences. Missing values read as 0, 0 and null.
 */
public class SessionStore {

    private static SharedPreferences getPreferences(Context context) {
        // The default preferences belong to the app, so any context of the app reaches the same
        // stored values.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(String key, Context context) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setInt(String key, int value, Context context) {
        // commit writes before returning, so a get right after a set sees the new value; the same
        // holds for the long and string setters.
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static long getLong(String key, Context context) {
        return getPreferences(context).getLong(key, 0);
    }

    public static void setLong(String key, long value, Context context) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static String getString(String key, Context context) {
        // A missing string reads as null, not as an empty string, so callers must check for null.
        return getPreferences(context).getString(key, null);
    }

    public static void setString(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).commit();
    }
}
