package com.veldania.priritor.live.model;

/**
 * A banner: its picture and the page it opens.
 */
public class RollImgList {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
