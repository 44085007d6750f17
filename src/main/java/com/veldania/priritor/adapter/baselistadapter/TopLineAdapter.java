/*
 * A list adapter over a list of business post items owned by the caller, drawn with the platform's
 * two-line row layout. A row is inflated only when no recycled view is passed in. Each call to
 * getView rewrites both text lines, so a reused row never shows stale text. The ListManager is
 * only stored here; the row-click handling lives in ListManager itself.
 */
package com.veldania.priritor.adapter.baselistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priritor.business.models.BusinessDynamicCommunityItemData;
import com.veldania.priritor.utils.StringUtil2;

import java.util.ArrayList;

/**
 * Rows of business headline posts: the title, then the community and the time. Its ListManager
 * opens the post of a tapped row.
 */
public class TopLineAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<BusinessDynamicCommunityItemData> items;
    /**
     * Stored for the list's owner; this adapter never calls it.
     */
    private ListManager listManager;

    public TopLineAdapter(Context context, ArrayList<BusinessDynamicCommunityItemData> items) {
        this.context = context;
        this.items = items;
    }

    public void setListManager(ListManager listManager) {
        this.listManager = listManager;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BusinessDynamicCommunityItemData getItem(int position) {
        // Returns the item itself rather than Object, so callers such as ListManager can cast
        // straight to it.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Reads the caller's list directly, so changes to that list show only after
        // notifyDataSetChanged.
        BusinessDynamicCommunityItemData item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getOrg_name() + "  " + StringUtil2.formatTime(item.getTime()));
        return convertView;
    }
}
