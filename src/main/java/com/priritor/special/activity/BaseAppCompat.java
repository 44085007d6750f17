/*
 * Reads the status bar height so screens drawn beneath the status bar can offset their content.
 */
package com.priritor.special.activity;

import android.content.Context;

/**
 * Helpers for screens drawn under the status bar.
 */
public final class BaseAppCompat {

    public static final class StatusBarHelper {

        public static int getStatusBarHeight(Context context) {
            // Looked up by name in the platform's "android" package; id 0 means no such resource,
            // and the height is then 0 instead of an exception.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
        }
    }
}
