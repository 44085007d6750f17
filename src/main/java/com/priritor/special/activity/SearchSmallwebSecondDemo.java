package com.priritor.special.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.bases.BaseActivity;

/**
 * The search page for a keyword (extra SearchExtras.intent_search_key) that has no page of its own.
 */
public class SearchSmallwebSecondDemo extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(SearchExtras.intent_search_key));
        setContentView(title);
    }
}
