package com.veldania.priritor.module;

/**
 * A post found by search: the post (blog) id, its keyword and keyword id, and its interest.
 */
public class SearchResultItem {
    private long blog_id;
    private long interest_id;
    private String keyword;
    private String srpId;

    public long getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(long blog_id) {
        this.blog_id = blog_id;
    }

    public long getInterest_id() {
        return interest_id;
    }

    public void setInterest_id(long interest_id) {
        this.interest_id = interest_id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getSrpId() {
        return srpId;
    }

    public void setSrpId(String srpId) {
        this.srpId = srpId;
    }
}
