package com.priritor.special.activity;

import android.os.Bundle;

import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

/**
 * The video search screen the home's search box opens.
 */
public class SearchTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tips);
    }
}
