package com.priritor.special.activity;

import android.os.Bundle;

import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

/**
 * The full-screen code scanner the home's scan button opens.
 */
public class ScaningFullScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaning);
    }
}
