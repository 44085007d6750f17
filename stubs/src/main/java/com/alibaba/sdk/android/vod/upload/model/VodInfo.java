/*
 * Has setters only, unlike the SDK's VodInfo, which also has getters.
 */
package com.alibaba.sdk.android.vod.upload.model;

import java.util.List;

/**
 * Replacement of the Aliyun VOD upload SDK (not served by any registry): the video's details,
 * sent with its upload.
 */
public class VodInfo {
    private String title, desc, coverUrl;
    private Integer cateId, priority;
    private Boolean isProcess, isShowWaterMark;
    private List<String> tags;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCateId(Integer cateId) {
        this.cateId = cateId;
    }

    public void setIsProcess(Boolean isProcess) {
        this.isProcess = isProcess;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setIsShowWaterMark(Boolean isShowWaterMark) {
        this.isShowWaterMark = isShowWaterMark;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
