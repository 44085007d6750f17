/*
 * Builds an intent for SmallPluginsActivity from one search result's ids and keyword and starts it
 * for a result.
 */
package com.veldania.priritor.utils;

import android.app.Activity;
import android.content.Intent;

import com.priritor.special.activity.SmallPluginsActivity;
import com.priritor.special.activity.SearchExtras;
import com.veldania.priritor.module.SearchResultItem;

/**
 * Opens the page of a search result (a post under a keyword).
 */
public final class SearchIntentUtil {

    public static void openSearchResult(Activity activity, SearchResultItem item, int requestCode) {
        // blog_id and interest_id go in as long extras, so the receiving screen must read them
        // with getLongExtra.
        Intent intent = new Intent(activity, SmallPluginsActivity.class)
                .putExtra(SearchExtras.srp_id, item.getSrpId())
                .putExtra(SearchExtras.srp_key, item.getKeyword())
                .putExtra("blog_id", item.getBlog_id())
                .putExtra("interest_id", item.getInterest_id());
        // The result comes back to the activity's onActivityResult with the given requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
