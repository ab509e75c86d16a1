/*
 * Holds the sample-text answer: items is a list of ItemsBean, one per sample, with its text plus
 * the anchor, background music and mp3/lrc addresses of its demo. Fields are private and set
 * through setItems, setAnchorid or reflection from outside. All values stay strings, as received.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * Sample texts (GetTextSamples), each with the anchor and music of its demo recording.
 */
public class TextSamples implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; setItems keeps the caller's list object itself, so a caller adding to that
     * list later changes what getItems returns.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /** One sample text with its demo audio (mp3url) and lyrics (lrcurl). */
    public static class ItemsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String text;
        private String type;
        private String anchorid;
        private String anchorname;
        private String bgname;
        private String mp3url;
        private String lrcurl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public String getAnchorid() {
            return anchorid;
        }

        /**
         * The only field of a sample that can be changed after it is built, so a caller can point
         * a sample at another anchor id. anchorname keeps its loaded value, so the two can then
         * disagree.
         */
        public void setAnchorid(String anchorid) {
            this.anchorid = anchorid;
        }

        public String getAnchorname() {
            return anchorname;
        }

        public String getBgname() {
            return bgname;
        }

        public String getMp3url() {
            return mp3url;
        }

        public String getLrcurl() {
            return lrcurl;
        }
    }
}
