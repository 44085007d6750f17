package com.veldania.priritor.im.util;

import android.view.View;

/** A tap on a row of the IM lists. */
public interface OnItemClickListener {
    void itemOnClick(View view, int position);
}
