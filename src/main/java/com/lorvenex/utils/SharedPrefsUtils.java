/*
 * Thin helpers over the default SharedPreferences. Every key is shared with other code that reads
 * that same file, such as LocaleHelper and the timer's "hours", "min" and "finish" keys.
 */
package com.lorvenex.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences.
 */
public class SharedPrefsUtils {

    private static final String NOW_PLAYING_TITLE = "now_playing_title";

    public static void setNowPlayingTitle(Context context, String title) {
        setStringPreference(context, NOW_PLAYING_TITLE, title);
    }

    public static String getNowPlayingTitle(Context context) {
        return getStringPreference(context, NOW_PLAYING_TITLE, "");
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        // apply changes memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setStringPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key is missing.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }
}
