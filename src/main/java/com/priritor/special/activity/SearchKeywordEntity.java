package com.priritor.special.activity;

import java.io.Serializable;

/**
 * A search keyword (its id and text), handed to the keyword's page.
 */
public class SearchKeywordEntity implements Serializable {
    private final String srpId;
    private final String keyword;

    public SearchKeywordEntity(String srpId, String keyword) {
        this.srpId = srpId;
        this.keyword = keyword;
    }
}
