/*
 * Stores strings in the "pay_cache" preferences file through static calls, fetching the file from
 * the application instance each time; init only looks the file up once, early.
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldania.priritor.MainApplication;

/**
 * Small key/value cache over the app's preferences.
 */
public final class PayCacheUtils {
    private static final PayCacheUtils INSTANCE = new PayCacheUtils();

    public static PayCacheUtils getInstance() {
        return INSTANCE;
    }

    public static void init() {
        prefs();
    }

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("pay_cache", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        // def comes back when the key was never written.
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
