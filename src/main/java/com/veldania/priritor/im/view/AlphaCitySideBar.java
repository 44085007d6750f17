/*
 * Extends the A-Z bar so that a touch also asks a LetterIndexer adapter for a letter's row. The
 * parent's overlay and section scrolling still run first, through super.onTouchEvent.
 */
package com.veldania.priritor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/** The A-Z bar beside a city list: a touched letter scrolls the list to the row its adapter gives. */
public class AlphaCitySideBar extends AlphaSideBar {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private ListView listView;

    /** The row of a letter, -1 for none. */
    public interface LetterIndexer {
        int getLetterPosition(String letter);
    }

    public AlphaCitySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setListView(ListView listView) {
        super.setListView(listView);
        // A separate reference is kept here because the parent's list field is private.
        this.listView = listView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Maps the finger to one of the 27 letters, clamped when the finger is dragged above or
        // below the bar. For example, with a height of 540 and y 100: 100 / 540 * 27 = 5, which
        // gives "F".
        int index = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / getHeight() * LETTERS.length())));
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (event.getAction() != MotionEvent.ACTION_UP && adapter instanceof LetterIndexer) {
            int position = ((LetterIndexer) adapter).getLetterPosition(LETTERS.substring(index, index + 1));
            if (position != -1) {
                listView.setSelection(position);
            }
        }
        // Returning true keeps the bar receiving the moves and the release of the gesture.
        return true;
    }
}
