/*
 * Draws 27 letters down the view, each in an equal cell. A touch maps its y to a letter, shows
 * that letter in the optional overlay while the finger is down, and asks the list's adapter, if it
 * is a SectionIndexListener, for the position to select. setListView and setOverlayView must be
 * called before touches can scroll or show anything; either may stay null.
 */
package com.veldania.priritor.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** The A-Z bar beside a list: touching a letter shows it in the overlay and scrolls the list to its section. */
public class AlphaSideBar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private TextView overlay;

    /** The list's adapter gives the list position of a letter's section, -1 for none. */
    public interface SectionIndexListener {
        int getPositionForSection(char section);
    }

    public AlphaSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setOverlayView(TextView overlay) {
        this.overlay = overlay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal share of the height. For example, 540 px gives cells of 20, a
        // text size of 16 and a first baseline at 16.
        float cell = getHeight() / (float) LETTERS.length();
        paint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with a height of 540 and y 100, 100 / 540 * 27 = 5, which is 'F'. A finger
        // dragged off the bar is clamped to 'A' or '#'.
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        char letter = LETTERS.charAt(Math.max(0, Math.min(LETTERS.length() - 1, index)));
        // The overlay hides on release or cancel, and no scrolling happens then.
        boolean released = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        if (overlay != null) {
            overlay.setText(String.valueOf(letter));
            overlay.setVisibility(released ? INVISIBLE : VISIBLE);
        }
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        // A list with headers or footers wraps its adapter, so the wrapped one is checked for
        // SectionIndexListener.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!released && adapter instanceof SectionIndexListener) {
            int position = ((SectionIndexListener) adapter).getPositionForSection(letter);
            if (position != -1) {
                listView.setSelection(position);
            }
        }
        // True claims the whole gesture, so moves keep updating the letter.
        return true;
    }
}
