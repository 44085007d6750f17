package com.veldania.priritor.service;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media store of new files, so that the gallery shows them.
 */
public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    public void scan(String[] paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
