package com.veldania.priritor.im.module;

/** An expression picture of a pack. */
public class ThumbnailBean {
    private String realName;
    private String thumbnailUrl;

    public String getRealName() {
        return realName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
