/*
 * Supplies PullToRefreshBase with a HeaderGridView as its scrolling child; every bit of pull and
 * refresh handling is inherited.
 */
package com.veldania.priritor.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A two-column grid that refreshes when pulled.
 */
public class PullToRefreshHeaderViewGridView extends PullToRefreshBase<HeaderGridView> {

    public PullToRefreshHeaderViewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context) {
        HeaderGridView grid = new HeaderGridView(context);
        // Fixed at two columns here; callers reach the grid through getRefreshableView to change
        // it.
        grid.setNumColumns(2);
        return grid;
    }
}
