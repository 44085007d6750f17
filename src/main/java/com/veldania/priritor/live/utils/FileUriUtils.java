package com.veldania.priritor.live.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// addresses of the app's files for other apps (camera, crop), through its FileProvider.
 */
public final class FileUriUtils {

    public static Uri getUriForFile(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
