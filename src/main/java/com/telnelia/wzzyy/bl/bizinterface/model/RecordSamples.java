/*
 * Holds the recording-sample answer as a list of ItemsBean rows. ItemsBean has private fields,
 * getters and no setters or constructor, so its fields can only be filled from outside by
 * reflection, as JSON mappers do. Both classes fix serialVersionUID at 1 for Java serialization.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * Texts to practise recording with (GetRecordSamples).
 */
public class RecordSamples implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setItems is called or the field is filled from outside; no default list is
     * created, so a caller iterating it must handle null.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /** One recording sample: its text, demo audio and size in bytes. */
    public static class ItemsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String text;
        private String type;
        private String url;
        /**
         * Kept as text, exactly as received; a caller wanting a number must parse it and handle a
         * missing or non-numeric value.
         */
        private String size;
        private String anchorname;
        private String bgname;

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

        public String getUrl() {
            return url;
        }

        public String getSize() {
            return size;
        }

        public String getAnchorname() {
            return anchorname;
        }

        public String getBgname() {
            return bgname;
        }
    }
}
