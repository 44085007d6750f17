package com.veldania.priritor.ui.webview;

/**
 * What web pages shown in the app hand back to the screen showing them.
 */
public final class JavascriptInterface {

    public interface ImagesCallback {
        /** The page's image URLs, separated by spaces. */
        void setImages(String images);
    }
}
