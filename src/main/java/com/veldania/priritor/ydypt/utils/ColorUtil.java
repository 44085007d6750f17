package com.veldania.priritor.ydypt.utils;

import android.graphics.Color;

public final class ColorUtil {

    /** True when dark text reads better on the colour than light text. */
    public static boolean isLightColor(int color) {
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) >= 160;
    }
}
