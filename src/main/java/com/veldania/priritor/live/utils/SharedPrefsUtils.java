/*
 * Stores long values in the private "live" preferences file; apply writes them to disk in the
 * background.
 */
package com.veldania.priritor.live.utils;

import android.content.Context;

/**
 * The live part's stored values.
 */
public final class SharedPrefsUtils {
    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences("live", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
