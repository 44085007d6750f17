package com.priritor.platform.module;

import com.priritor.business.models.BusinessDynamicCommunityItemData;

import java.util.List;

/**
 * One page of posts: the posts, the offset of the next page and whether there is one (isMore 0: no).
 */
public class CirclePostInfo {
    private int blognum;
    private int isMore;
    private List<BusinessDynamicCommunityItemData> blogList;

    public int getBlognum() {
        return blognum;
    }

    public int getIsMore() {
        return isMore;
    }

    public List<BusinessDynamicCommunityItemData> getBlogList() {
        return blogList;
    }
}
