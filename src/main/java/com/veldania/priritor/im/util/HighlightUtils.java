package com.veldania.priritor.im.util;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import java.util.Locale;

import app.store.PinyinUtils;

/** Marks the part of a name that matches a search, by its characters or by its pinyin. */
public final class HighlightUtils {

    /** text with the match of keyWord in the theme colour; pinyin is PinyinUtils.toPinyin(text). */
    public static CharSequence highlight(String text, String pinyin, String keyWord) {
        SpannableString marked = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyWord)) {
            return marked;
        }
        int start = text.indexOf(keyWord), end = start + keyWord.length();
        int at = pinyin == null ? -1 : pinyin.toLowerCase(Locale.ROOT).indexOf(keyWord.toLowerCase(Locale.ROOT));
        if (start < 0 && at >= 0) {
            end = text.length();
            for (int i = 0, pos = 0; i < text.length(); i++) {
                pos += PinyinUtils.toPinyin(text.substring(i, i + 1)).length();
                if (start < 0 && pos > at) {
                    start = i;
                }
                if (pos >= at + keyWord.length()) {
                    end = i + 1;
                    break;
                }
            }
        }
        if (start >= 0) {
            marked.setSpan(new ForegroundColorSpan(ThemeUtils.themeColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return marked;
    }

    /** prefix, e.g. "昵称：", then the highlighted text. */
    public static CharSequence highlightWithPrefix(String prefix, String text, String pinyin, String keyWord) {
        return TextUtils.concat(prefix, highlight(text, pinyin, keyWord));
    }

    /** Shows the message of a join that did not happen ({"code","msg"}). */
    public static void handleData(String data, Activity activity) {
        JsonObject json = JsonParser.parseString(data).getAsJsonObject();
        if (json.has("msg")) {
            DialogUtil.showMessage(activity, json.get("msg").getAsString());
        }
    }
}
