/*
 * dp2px scales by screen density and rounds to nearest: 3 dp at density 1.5 is 4.5, and adding 0.5
 * gives 5.
 */
package com.veldania.priritor.utils;

import android.content.Context;

/**
 * Screen size conversions.
 */
public final class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
