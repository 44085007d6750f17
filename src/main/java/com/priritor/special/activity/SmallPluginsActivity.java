package com.priritor.special.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veldania.priritor.bases.BaseActivity;

/**
 * A search keyword's page (extra SearchExtras.srp_key), opened from a comment's source link.
 */
public class SmallPluginsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(SearchExtras.srp_key));
        setContentView(title);
    }
}
