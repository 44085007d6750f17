/*
 * Reads and writes booleans in the "settings" preferences file through static methods, looking the
 * file up from the application instance on each call; the singleton instance holds no state of its
 * own.
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldania.priritor.MainApplication;

/**
 * The app's own settings, kept in its preferences.
 */
public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        prefs().edit().putBoolean(key, value).apply();
    }
}
