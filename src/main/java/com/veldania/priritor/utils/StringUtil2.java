package com.veldania.priritor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StringUtil2 {

    /** True for null and for text that is empty. */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().length() == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isNotNull(String value) {
        return value != null;
    }

    /** A name for display: null becomes "". */
    public static String formatNickname(String name) {
        return name == null ? "" : name.trim();
    }

    /** At most max characters, ending in "..." when cut. */
    public static String ellipsize(String text, int max) {
        if (text == null) {
            return "";
        }
        return text.length() <= max ? text : text.substring(0, max) + "...";
    }

    /** The first n characters. */
    public static String truncate(String text, int n) {
        return text.length() <= n ? text : text.substring(0, n);
    }

    public static String normalize(String text) {
        return text.trim();
    }

    /** A Unix time in seconds, as "yyyy-MM-dd HH:mm"; other text is shown as it is. */
    public static String formatTime(String seconds) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return seconds == null ? "" : seconds;
        }
    }
}
