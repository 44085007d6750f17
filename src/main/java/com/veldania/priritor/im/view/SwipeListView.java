/*
 * Lets a row slide left to uncover its right part. A touch-down in onInterceptTouchEvent records
 * the start point and the touched row, and closes any other opened row. A mostly horizontal move
 * past the touch slop then takes the gesture, and onTouchEvent scrolls that row's content by up to
 * rightViewWidth. On release the row snaps open or shut. openedRow tracks the one open row, which
 * closeOpenedItems shuts.
 */
package com.veldania.priritor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows slide left to show their right part (e.g. a delete button). A row is a
 * horizontal layout: item_left as wide as the list, then item_right getRightViewWidth() wide.
 */
public class SwipeListView extends ListView {
    private final int rightViewWidth;
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean swiping;
    private float downX, downY;
    private View touchedRow, openedRow;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80 dp in pixels; at density 2 this is 160.
        rightViewWidth = (int) (80 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void closeOpenedItems() {
        if (openedRow != null) {
            openedRow.scrollTo(0, 0);
            openedRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            // getChildAt counts only the visible children, so the adapter position is offset by
            // the first visible position.
            touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // Touching the opened row again leaves it open so it can be dragged shut; touching any
            // other place closes it.
            if (openedRow != touchedRow) {
                closeOpenedItems();
            }
        } else if (swipeEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // Taking the gesture here sends the rest of the moves to onTouchEvent instead of the
            // row's children.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || touchedRow == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && (swiping || startsSwipe(ev))) {
            // Dragging starts from the open offset if the row is open. For example, with a width
            // of 160, an open row and a finger moved 50 to the right, 160 - 50 = 110. A closed row
            // dragged 200 to the left gives 200, clamped to 160.
            int start = touchedRow == openedRow ? rightViewWidth : 0;
            touchedRow.scrollTo(Math.max(0, Math.min(rightViewWidth, start - (int) (ev.getX() - downX))), 0);
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
            swiping = false;
            // A row scrolled past half snaps open: with a width of 160, a scroll of 90 opens it
            // and 70 shuts it.
            boolean open = touchedRow.getScrollX() > rightViewWidth / 2;
            touchedRow.scrollTo(open ? rightViewWidth : 0, 0);
            openedRow = open ? touchedRow : null;
            // The release is passed on as a cancel, so the list does not treat the end of a swipe
            // as a tap on the row.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(ev);
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // This also sets the swiping flag, so once a swipe starts, later moves skip the test. For
        // example, with a slop of 16, dx 20 and dy 5 swipe, while dx 20 and dy 30 leave the
        // vertical scroll to the list.
        swiping = touchedRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        return swiping;
    }
}
