/*
 * Opens a banner's url with an ACTION_VIEW intent, so the system picks the app that handles its
 * scheme.
 */
package com.veldania.priritor.live.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.veldania.priritor.live.model.RollImgList;

/**
 * Opens the page a banner points at.
 */
public final class LiveJumpUtils {

    public static void jump(Context context, RollImgList imgList) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(imgList.getUrl())));
    }
}
