package com.veldania.priritor.im.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/** Loads pictures with Universal Image Loader. */
public final class PhotoUtils {

    /** Where a picture is; a URI without a scheme gets this one. */
    public enum UriType {
        HTTP(ImageDownloader.Scheme.HTTP);

        private final ImageDownloader.Scheme scheme;

        UriType(ImageDownloader.Scheme scheme) {
            this.scheme = scheme;
        }
    }

    public static void displayImage(UriType type, String uri, ImageView view) {
        displayImage(type, uri, view, null);
    }

    /** null options: the loader's defaults. */
    public static void displayImage(UriType type, String uri, ImageView view, DisplayImageOptions options) {
        if (!TextUtils.isEmpty(uri) && ImageDownloader.Scheme.ofUri(uri) == ImageDownloader.Scheme.UNKNOWN) {
            uri = type.scheme.wrap(uri);
        }
        ImageLoader.getInstance().displayImage(uri, view, options);
    }
}
