/*
 * Sets a row-click handler on a ListView. The handler reads the tapped row's item from the given
 * adapter and passes its title and URL to WebLauncher.open, with the fixed tag "interactWeb" and
 * the flag 1.
 */
package com.veldania.priritor.adapter.baselistadapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.priritor.business.models.BusinessDynamicCommunityItemData;
import com.veldania.priritor.utils.WebLauncher;

/**
 * Joins a list of posts to its adapter: a tapped row opens its post's page.
 */
public class ListManager {
    private final Context context;

    public ListManager(Context context) {
        this.context = context;
    }

    public void init(final BaseAdapter adapter, ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond the adapter's count, which are not rows of the adapter,
                // are ignored.
                if (position < adapter.getCount()) {
                    // The adapter must hold BusinessDynamicCommunityItemData items; any other item
                    // type fails this cast.
                    BusinessDynamicCommunityItemData item = (BusinessDynamicCommunityItemData) adapter.getItem(position);
                    WebLauncher.open(context, item.getTitle(), item.getUrl(), "interactWeb", 1);
                }
            }
        });
    }
}
