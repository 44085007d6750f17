package com.veldania.priritor.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.priritor.R;

/**
 * The "load more" row at the end of a list (layout list_refresh_footer): more to load, loading,
 * or all loaded.
 */
public class CFootView extends LinearLayout {

    public CFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        reset();
    }

    public void reset() {
        show(false, R.string.foot_more);
    }

    public void showLoading() {
        show(true, R.string.foot_loading);
    }

    public void showDone() {
        show(false, R.string.foot_done);
    }

    private void show(boolean loading, int text) {
        findViewById(R.id.foot_progress).setVisibility(loading ? VISIBLE : GONE);
        ((TextView) findViewById(R.id.foot_text)).setText(text);
    }
}
