package com.veldania.priritor.im.render;

import android.view.View;
import android.view.ViewGroup;

/** Builds or refills the row of one message. */
public interface MsgRenderer {
    View getView(int position, View convertView, ViewGroup parent);
}
