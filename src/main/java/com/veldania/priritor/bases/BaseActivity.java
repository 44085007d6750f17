/*
 * A common base for the app's screens. onCreate points the context and activity fields at the
 * screen itself, and the request callbacks do nothing until a subclass overrides them. Helpers
 * apply the theme to a title bar and its text, set the status-bar colour and check permissions.
 * Subclasses must call super.onCreate before they use context or activity, because both are null
 * until then.
 */
package com.veldania.priritor.bases;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.utils.PayCacheUtils;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import http.HttpRequest;
import http.HttpResponseListener;

/**
 * Base of the app's screens: the context fields, the themed title bar, permission checks and
 * empty request callbacks for subclasses to fill.
 */
public class BaseActivity extends FragmentActivity implements HttpResponseListener {
    protected Context context;
    public Activity activity;
    /**
     * Never created here; subclasses that use it must assign it first.
     */
    protected LoadingView loadingView;
    protected PayCacheUtils payCacheUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
    }

    @Override
    public void onHttpStart(HttpRequest request) {
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
    }

    @Override
    public void onHttpError(HttpRequest request) {
    }

    /** The title bar's back button. */
    public void onBackPressClick(View view) {
        // Bound by name from layouts, so this signature must stay public, void and take one View.
        finish();
    }

    public void applyTitleBarTheme(int viewId) {
        ThemeUtils.setTitleBarStyle(findViewById(viewId));
    }

    public void applyTitleTextTheme(int viewId) {
        ThemeUtils.applyTitleTextStyle((TextView) findViewById(viewId));
    }

    /**
     * Window.setStatusBarColor exists only from API 21 onwards.
     */
    public void setStateBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public boolean permissionCheck2(String[] permissions) {
        // Uses request code 0, so its result cannot be told apart from other requests made with
        // code 0.
        return permissionCheck2(permissions, 0);
    }

    /** True when all are granted; otherwise asks for them with requestCode and returns false. */
    public boolean permissionCheck2(String[] permissions, int requestCode) {
        // Stops at the first permission that is not granted and then requests the whole array,
        // including permissions already granted. The answer arrives in onRequestPermissionsResult
        // with requestCode. An empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
