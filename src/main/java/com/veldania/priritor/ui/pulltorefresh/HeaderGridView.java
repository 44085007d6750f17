/*
 * A plain GridView subclass that the pull-to-refresh grid creates in code from a context alone.
 */
package com.veldania.priritor.ui.pulltorefresh;

import android.content.Context;
import android.widget.GridView;

/**
 * The grid inside PullToRefreshHeaderViewGridView.
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }
}
