package com.veldania.priritor.bases;

import android.view.View;

/**
 * Base of screens with their own title bar view.
 */
public class RightSwipeActivity extends BaseActivity {
    protected View titleBar;
}
