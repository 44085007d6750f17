package com.veldania.priritor.activity;

import com.veldania.priritor.bases.BaseActivity;

/**
 * The picture-comments screen; it closes when it comes back after needFinish was set.
 */
public class GalleryCommentActivity extends BaseActivity {
    public static boolean needFinish;

    @Override
    protected void onResume() {
        super.onResume();
        if (needFinish) {
            needFinish = false;
            finish();
        }
    }
}
