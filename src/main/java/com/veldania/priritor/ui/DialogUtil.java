/*
 * Keeps one shared Toast in a static field: makeText replaces it, show displays whichever was made
 * last, and the showMessage overloads chain the two with the short duration.
 */
package com.veldania.priritor.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages: makeText prepares one and show() shows it; showMessage does both.
 */
public final class DialogUtil {
    private static Toast toast;

    public static void makeText(Context context, CharSequence text, int duration) {
        toast = Toast.makeText(context, text, duration);
    }

    public static void makeText(Context context, int resId, int duration) {
        toast = Toast.makeText(context, resId, duration);
    }

    public static void show() {
        // A show before any makeText does nothing, because the field is still null.
        if (toast != null) {
            toast.show();
        }
    }

    public static void showMessage(Context context, CharSequence text) {
        makeText(context, text, Toast.LENGTH_SHORT);
        show();
    }

    public static void showMessage(Context context, int resId) {
        makeText(context, resId, Toast.LENGTH_SHORT);
        show();
    }
}
