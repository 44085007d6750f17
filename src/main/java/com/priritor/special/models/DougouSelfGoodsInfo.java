package com.priritor.special.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in user's own products, as the server lists them for attaching to a short video.
 */
public class DougouSelfGoodsInfo {
    private ArrayList<GoodListBean> good_list;

    public ArrayList<GoodListBean> getGood_list() {
        return good_list;
    }

    /** One product; sent with the video (as shop_info JSON) with its thumb. */
    public static class GoodListBean implements Serializable {
        private String id;
        private String title;
        private String thumb;

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
