package com.veldania.priritor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

/**
 * A web page of the app's server ("source_url", titled "web_title"). The page hands its answer
 * back through the script interface "app": finishWithResult(value) closes the screen with
 * RESULT_OK and the value under "cover_uri"; leaving by the back button returns no data.
 */
public class WebSrcViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_src_view);
        applyTitleBarTheme(R.id.web_title_bar);
        applyTitleTextTheme(R.id.web_title);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("web_title"));
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "app");
        webView.loadUrl(getIntent().getStringExtra("source_url"));
    }

    @JavascriptInterface
    public void finishWithResult(final String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK, new Intent().putExtra("cover_uri", value));
                finish();
            }
        });
    }
}
