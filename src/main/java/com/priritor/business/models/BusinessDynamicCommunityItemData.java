/*
 * Holds one headline post (title, organisation name, time, link) behind getters only, so its
 * fields are filled directly, such as by a JSON mapper.
 */
package com.priritor.business.models;

/**
 * One business headline post.
 */
public class BusinessDynamicCommunityItemData {
    private String title;
    private String org_name;
    private String time;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
