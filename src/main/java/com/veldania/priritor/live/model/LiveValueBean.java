package com.veldania.priritor.live.model;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a live category: its rows, its banners, and whether more rows follow.
 */
public class LiveValueBean {

    /** The "start a live" button the server offers. */
    public static class CreateButtonBean {
    }

    private boolean hasMore;
    private CreateButtonBean createButton;
    private List<BaseDelegatedMod> liveList = new ArrayList<BaseDelegatedMod>();
    private List<RollImgList> rollImgList = new ArrayList<RollImgList>();
    private JsonArray liveCategroyList;
    private JsonArray foreshowViewList;
    private int foreshowCount;

    public boolean isHasMore() {
        return hasMore;
    }

    public CreateButtonBean getCreateButton() {
        return createButton;
    }

    public List<BaseDelegatedMod> getLiveList() {
        return liveList;
    }

    public List<RollImgList> getRollImgList() {
        return rollImgList;
    }

    public JsonArray getLiveCategroyList() {
        return liveCategroyList;
    }

    public JsonArray getForeshowViewList() {
        return foreshowViewList;
    }

    public int getForeshowCount() {
        return foreshowCount;
    }
}
