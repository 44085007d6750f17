package com.veldania.priritor.ydypt.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * The app's theme colour and how title bars wear it.
 */
public final class ThemeUtils {
    public static int themeColor = 0xFF2F80ED;

    public static void setTitleBarStyle(View titleBar) {
        titleBar.setBackgroundColor(themeColor);
    }

    public static void applyTitleTextStyle(TextView title) {
        title.setTextColor(Color.WHITE);
    }
}
