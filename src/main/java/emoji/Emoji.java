package emoji;

/**
 * One emoji: its picture and the code that stands for it in text, e.g. "[微笑]".
 */
public class Emoji {
    private final int resId;
    private final String text;

    public Emoji(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }

    public int getResId() {
        return resId;
    }

    public String getText() {
        return text;
    }
}
