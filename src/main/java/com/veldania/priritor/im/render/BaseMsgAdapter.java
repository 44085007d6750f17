/*
 * Backs a list adapter with a caller-supplied List kept by reference, so changes to that list show
 * after a refresh; each row's view is built by the MsgRenderer the subclass returns for that
 * position.
 */
package com.veldania.priritor.im.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A message list whose rows are drawn by the renderer getRenderer gives for each position. */
public abstract class BaseMsgAdapter<T> extends BaseAdapter {
    private final List<T> data;

    /**
     * The context is accepted but not stored.
     */
    public BaseMsgAdapter(Context context, List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are the positions themselves, so they shift when items are inserted or removed.
        return position;
    }

    public abstract MsgRenderer getRenderer(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRenderer(position).getView(position, convertView, parent);
    }
}
