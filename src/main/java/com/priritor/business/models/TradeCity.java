package com.priritor.business.models;

/** A city of the city picker; pinyin "TAG" marks a letter header row. */
public class TradeCity {
    private String appuuid;
    private String show_name;
    private String pinyin;

    /** The service of the city; empty where it is not served. */
    public String getAppuuid() {
        return appuuid;
    }

    public String getShow_name() {
        return show_name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
