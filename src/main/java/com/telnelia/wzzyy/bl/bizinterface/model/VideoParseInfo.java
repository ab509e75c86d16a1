/*
 * The answer's data object holds one field, url. Neither class has a setter, so data and url stay
 * null unless filled from outside, and a caller checks getData() before calling getUrl().
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;

/**
 * Answer of a video link parse: data.url is the address of the video itself.
 */
public class VideoParseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
