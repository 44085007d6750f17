package com.veldania.priritor.module;

import java.io.Serializable;

/**
 * A module of the home and the video category it shows.
 */
public class HomeBallBean implements Serializable {
    private final String cid;

    public HomeBallBean(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }
}
