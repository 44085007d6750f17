/*
 * Builds the emoji table once, in a single shared instance. The constructor splits the codes into
 * panel pages and maps each code to its picture. Drawables are read lazily and cached by resource
 * id, and load fills that cache ahead of use. format finds bracketed codes in text and covers each
 * known one with an ImageSpan of its picture. getSpannable does the same for one code over its
 * whole text.
 */
package emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.veldania.priritor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji table: the panel's pages (each ending in a delete key) and the text codes, which
 * format() shows as pictures.
 */
public final class EmojiManager {
    /**
     * With 20 emoji per page, a full page holds 21 entries once its delete key is added.
     */
    private static final int PAGE_SIZE = 20;
    private static final String[] CODES = {"[微笑]", "[大笑]", "[流泪]", "[发怒]", "[爱心]", "[点赞]"};
    private static final int[] PICTURES = {R.drawable.emoji_smile, R.drawable.emoji_laugh, R.drawable.emoji_cry,
            R.drawable.emoji_angry, R.drawable.emoji_heart, R.drawable.emoji_good};
    /**
     * Matches one bracketed run with no brackets inside, such as "[微笑]". A matched code missing
     * from the table stays plain text.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final EmojiManager INSTANCE = new EmojiManager();

    public final List<List<Emoji>> emojiGroups = new ArrayList<>();
    private final Map<String, Integer> pictures = new HashMap<>();
    /**
     * Synchronized because load and format may reach the cache from different threads.
     */
    private final Map<Integer, Drawable> drawables = Collections.synchronizedMap(new HashMap<Integer, Drawable>());

    /**
     * Trace with the six codes: i=0 opens the first page, and each code is added both to that page
     * and to the lookup map. At i=5, the last code, the delete key is appended, giving one page of
     * seven entries. A 21st code would open a second page at i=20.
     */
    private EmojiManager() {
        List<Emoji> page = null;
        for (int i = 0; i < CODES.length; i++) {
            if (i % PAGE_SIZE == 0) {
                page = new ArrayList<>();
                emojiGroups.add(page);
            }
            page.add(new Emoji(PICTURES[i], CODES[i]));
            pictures.put(CODES[i], PICTURES[i]);
            if (page.size() == PAGE_SIZE || i == CODES.length - 1) {
                page.add(new Emoji(R.drawable.btn_msg_facedelete_selector, ""));
            }
        }
    }

    public static EmojiManager getInstance() {
        return INSTANCE;
    }

    /** Reads the pictures ahead of use. */
    public void load(Context context) {
        for (int resId : PICTURES) {
            drawable(context, resId);
        }
    }

    /**
     * Reads a drawable from resources only on a cache miss. Later calls return the stored
     * instance.
     */
    private Drawable drawable(Context context, int resId) {
        Drawable d = drawables.get(resId);
        if (d == null) {
            d = context.getResources().getDrawable(resId);
            drawables.put(resId, d);
        }
        return d;
    }

    /** The code as text that shows the emoji's picture. */
    public SpannableString getSpannable(Context context, int resId, String text) {
        SpannableString s = new SpannableString(text);
        // The span covers the whole text, from 0 to its length.
        setPicture(context, s, resId, 0, text.length());
        return s;
    }

    /** The text with every known code shown as its picture. */
    public CharSequence format(Context context, String text) {
        SpannableString s = new SpannableString(text);
        Matcher m = CODE.matcher(text);
        // Every match is checked. Only codes found in pictures get a span, so unknown bracketed
        // text is left as typed.
        while (m.find()) {
            Integer resId = pictures.get(m.group());
            if (resId != null) {
                setPicture(context, s, resId, m.start(), m.end());
            }
        }
        return s;
    }

    private void setPicture(Context context, SpannableString s, int resId, int start, int end) {
        // Each span gets its own drawable made from the cached one's constant state, so setting
        // bounds here changes neither the cache nor other spans.
        Drawable d = drawable(context, resId).getConstantState().newDrawable();
        // 20 dp in pixels. For example, density 3.0 gives a 60 × 60 px picture.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        d.setBounds(0, 0, size, size);
        s.setSpan(new ImageSpan(d), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
