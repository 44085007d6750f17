package com.veldania.priritor.utils;

import android.content.Context;
import android.content.Intent;

import com.veldania.priritor.activity.WebSrcViewActivity;

/**
 * Opens a web page of the app in the web page screen.
 */
public final class WebLauncher {

    public static void open(Context context, String title, String url, String type, int flag) {
        context.startActivity(new Intent(context, WebSrcViewActivity.class).putExtra("web_title", title)
                .putExtra("source_url", url));
    }
}
