/*
 * Stacks a hidden text row, a list or grid made by the subclass, and a second hidden text row in a
 * vertical layout, and turns vertical drags into refreshes. Every touch passes through detectPull,
 * which after a move beyond the touch slop picks a pull down (list at its start) or, in Mode.BOTH,
 * a pull up (list at its end). Once a pull is set the touch is intercepted, and onTouchEvent
 * updates the row text and calls startRefresh on a release past the threshold. The refreshing flag
 * blocks new pulls until onRefreshComplete hides both rows.
 */
package com.veldania.priritor.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * A list or grid that refreshes when it is pulled down past its top and, in Mode.BOTH, also when
 * it is pulled up past its end. A text row above (or below) it tells the state of the pull.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /**
     * PULL_FROM_START allows only pulls down at the top; BOTH also allows pulls up at the end.
     */
    public enum Mode { PULL_FROM_START, BOTH }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Used only when no OnRefreshListener is set: startRefresh tries the one-method form first and
     * otherwise picks one of these two by direction.
     */
    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Fired once each time the last row comes into view, not on every scroll while it stays
     * visible.
     */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Called on a pull up released far enough, in addition to any refresh listener.
     */
    public interface OnLoadListener {
        void onLoadMore();
    }

    /** The header's states: pulled far enough, refreshing, hidden again. */
    public interface OnPullDownListener {
        void onRefresh();

        /**
         * Called on every move event while a pull down is past the threshold, so it can fire many
         * times in one drag.
         */
        void onPullRefresh();

        /**
         * Called from onRefreshComplete, which also runs when a pull is let go short of the
         * threshold or cancelled.
         */
        void onHideHeard();
    }

    private final T refreshableView;
    private final TextView header, footer;
    /**
     * touchSlop is the platform's drag distance in pixels; threshold is 60 dp in pixels, e.g. 120
     * on a density-2 screen, and it also sets the rows' padding.
     */
    private final int touchSlop, threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private OnLoadListener onLoadListener;
    private OnPullDownListener onPullDownListener;
    private AbsListView.OnScrollListener onScrollListener;
    /**
     * refreshing blocks new pulls until onRefreshComplete; lastItemVisible remembers the previous
     * scroll's result so the last-item listener fires only when the state changes.
     */
    private boolean refreshing, lastItemVisible;
    /**
     * Y of the last ACTION_DOWN; every pull distance is measured from it.
     */
    private float startY;
    /** The pull under way: 1 down, -1 up, 0 none. */
    private int pull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        // The order of the addView calls fixes the layout: header row, then the list, then the
        // footer row.
        header = addRow(context);
        // Called from this superclass constructor, so a subclass's own fields are not yet
        // initialized when createRefreshableView runs.
        refreshableView = createRefreshableView(context);
        // This inner listener is installed once here; setOnScrollListener only stores the caller's
        // listener, which this one forwards every call to.
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // E.g. first 10, visible 5, total 15: 10 + 5 >= 15, so the last row is on screen;
                // an empty list never counts.
                boolean last = total > 0 && first + visible >= total;
                if (last && !lastItemVisible && onLastItemVisibleListener != null) {
                    onLastItemVisibleListener.onLastItemVisible();
                }
                lastItemVisible = last;
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
        // Height 0 with weight 1 lets the list fill whatever space the two rows leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = addRow(context);
    }

    protected abstract T createRefreshableView(Context context);

    private TextView addRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        // A quarter of the threshold above and below, 15 dp each.
        int padding = threshold / 4;
        row.setPadding(0, padding, 0, padding);
        // Rows start hidden and appear only during a pull or a refresh.
        row.setVisibility(GONE);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setPullLoadEnabled(boolean enabled) {
        // Writes the same field as setMode, so the last call of either wins.
        mode = enabled ? Mode.BOTH : Mode.PULL_FROM_START;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        refreshableView.setOnItemLongClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Overload of the method above; if both listeners are set this one is never called, because
     * startRefresh checks the one-method form first.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        onPullDownListener = listener;
    }

    /** Shows the header refreshing and calls the listener as a pull down would. */
    public void setRefreshing() {
        // Runs even when a refresh is already under way, calling the listeners again.
        startRefresh(1);
    }

    public void onRefreshComplete() {
        // The flag is cleared so pulls can start again, and both rows are hidden whichever one was
        // shown.
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        if (onPullDownListener != null) {
            onPullDownListener.onHideHeard();
        }
    }

    /**
     * direction is 1 for a pull down, shown in the header, and -1 for a pull up, shown in the
     * footer.
     */
    private void startRefresh(int direction) {
        refreshing = true;
        TextView row = direction > 0 ? header : footer;
        row.setVisibility(VISIBLE);
        row.setText(direction > 0 ? R.string.ptr_refreshing : R.string.foot_loading);
        // At most one refresh listener is called; the one-method form takes precedence and is not
        // told the direction.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null && direction > 0) {
            onRefreshListener2.onPullDownToRefresh(this);
        } else if (onRefreshListener2 != null) {
            onRefreshListener2.onPullUpToRefresh(this);
        }
        // These listeners are called in addition to the refresh listener above, not instead of it.
        if (direction > 0 && onPullDownListener != null) {
            onPullDownListener.onRefresh();
        } else if (direction < 0 && onLoadListener != null) {
            onLoadListener.onLoadMore();
        }
    }

    private boolean atStart() {
        // At the start when the list shows no rows, or when position 0 is shown with its top not
        // above the top padding; a partly scrolled first row does not count.
        return refreshableView.getChildCount() == 0 || refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    private boolean atEnd() {
        // Mirror of atStart: the last adapter item is shown and its bottom sits inside the bottom
        // padding; getCount is the adapter's item count.
        int n = refreshableView.getChildCount();
        return n == 0 || refreshableView.getLastVisiblePosition() == refreshableView.getCount() - 1
                && refreshableView.getChildAt(n - 1).getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }

    /** Starts a pull when the finger has moved past the slop at the top (or, in BOTH, the end). */
    private void detectPull(MotionEvent event) {
        // A new touch clears any pull and records where the gesture began.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            pull = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && pull == 0 && !refreshing) {
            float dy = event.getY() - startY;
            // dy > 0 means the finger moved down; e.g. with a slop of 16 px, a 20 px drag down at
            // the top starts a pull down.
            if (dy > touchSlop && atStart()) {
                pull = 1;
            } else if (dy < -touchSlop && mode == Mode.BOTH && atEnd()) {
                pull = -1;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        detectPull(event);
        // Once a pull starts, intercepting takes the gesture from the list, so later events go to
        // onTouchEvent.
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called again here because events after interception, and touches the list leaves
        // unhandled, arrive here directly.
        detectPull(event);
        if (pull == 0) {
            // Claiming ACTION_DOWN keeps the following moves coming here, where a pull can still
            // start.
            return event.getAction() == MotionEvent.ACTION_DOWN;
        }
        // Distance in the pull's own direction: for a pull up the negative dy times -1 turns
        // positive. E.g. with a threshold of 120 px, a 150 px drag gives far.
        boolean far = (event.getY() - startY) * pull > threshold;
        TextView row = pull > 0 ? header : footer;
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            row.setVisibility(VISIBLE);
            // The text reads release once far enough, otherwise the pull-down or pull-up hint.
            row.setText(far ? R.string.ptr_release : pull > 0 ? R.string.ptr_pull_down : R.string.ptr_pull_up);
            if (far && pull > 0 && onPullDownListener != null) {
                onPullDownListener.onPullRefresh();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a release past the threshold refreshes; a short release or a cancel runs
            // onRefreshComplete, which hides the rows and notifies onHideHeard.
            if (far && event.getAction() == MotionEvent.ACTION_UP) {
                startRefresh(pull);
            } else {
                onRefreshComplete();
            }
            // Cleared so that the next gesture has to pass detectPull again.
            pull = 0;
            break;
        default:
            break;
        }
        // While a pull is under way every event is consumed here.
        return true;
    }
}
