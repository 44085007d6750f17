/*
 * Gives the group screens the shared RequestManager, a finish followed by a fade-out transition,
 * and a loading dialog that is dismissed when the activity is destroyed.
 */
package com.veldania.priritor.im.ac;

import android.app.Activity;

import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.dialog.LoadingDialog;

import http.RequestManager;

/**
 * Base of the IM group screens.
 */
public abstract class IMBaseActivity extends BaseActivity {
    protected RequestManager httpManager = RequestManager.getInstance();
    private LoadingDialog progress;

    public void finishAnimation(Activity activity) {
        activity.finish();
        // Called after finish, so the closing screen fades out and nothing animates in (0).
        activity.overridePendingTransition(0, android.R.anim.fade_out);
    }

    public void showProgress() {
        progress = new LoadingDialog(this);
        progress.show();
    }

    @Override
    protected void onDestroy() {
        // progress stays null until showProgress runs, and each showProgress call replaces the
        // reference.
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }
}
