package app.store;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/** Pinyin keys for sorting, section letters and search. */
public final class PinyinUtils {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** Each Chinese character as its pinyin, other characters as they are, all upper case; "" for null. */
    public static String toPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        for (char c : (text == null ? "" : text).toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            pinyin.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]);
        }
        return pinyin.toString().toUpperCase(Locale.ROOT);
    }

    /** The text without spaces and symbols, which no name can be searched by. */
    public static String cleanText(String text) {
        return text.replaceAll("[^\\p{L}\\p{N}]", "");
    }
}
