package com.veldania.priritor.live.model;

import com.google.gson.JsonObject;

/**
 * A row of the live list: its title, picture, the page it opens and its place in the list.
 */
public class BaseDelegatedMod {
    private String title;
    private String image;
    private String url;
    private JsonObject sortInfo;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    /** Sent back to ask for the rows after this one. */
    public JsonObject getSortInfo() {
        return sortInfo;
    }
}
