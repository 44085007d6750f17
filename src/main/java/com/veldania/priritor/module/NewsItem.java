package com.veldania.priritor.module;

import java.util.ArrayList;
import java.util.List;

/** A news article of a news list. */
public class NewsItem {
    private String title;
    /** HTML. */
    private String description;
    /** A Unix time in seconds; empty or "0" when unknown. */
    private String date;
    private String source;
    private List<String> image = new ArrayList<String>();

    public String title() {
        return title;
    }

    public String description() {
        return description;
    }

    public String date() {
        return date;
    }

    public String source() {
        return source;
    }

    /** Picture URLs. */
    public List<String> image() {
        return image;
    }
}
