package com.priritor.special.activity;

import android.os.Bundle;

import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

/**
 * The home screen: a row of tabs, each showing one of the app's top-level parts.
 */
public class MainAppCompatActivity extends BaseActivity {
    public static boolean ISHOME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ISHOME = true;
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onDestroy() {
        ISHOME = false;
        super.onDestroy();
    }
}
