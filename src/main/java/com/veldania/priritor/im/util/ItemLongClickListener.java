package com.veldania.priritor.im.util;

import android.view.View;

/** A tap on a member row's info icon. */
public interface ItemLongClickListener {
    void itemOnLongClick(View view, int position);
}
