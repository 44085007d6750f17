package com.priritor.special.models;

import java.io.Serializable;

/**
 * One short video as the video server lists it: cover, title, author and the video itself.
 */
public class DougouSubListInfo implements Serializable {
    private String id;
    private String title;
    private String img_url;
    private String video_url;
    private String nickName;
    private String userUrl;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserUrl() {
        return userUrl;
    }
}
