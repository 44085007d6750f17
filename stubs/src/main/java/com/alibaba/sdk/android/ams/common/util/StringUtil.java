package com.alibaba.sdk.android.ams.common.util;

/**
 * Replacement of the Alibaba push SDK's text helper (the SDK is not served by any registry).
 */
public final class StringUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
