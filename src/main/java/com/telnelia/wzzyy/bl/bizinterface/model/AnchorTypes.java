/*
 * Serializable holder for the category list; each item links to voices through its type.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * Anchor categories (GetAnchorType, GetRealTtsType): items in menu order.
 */
public class AnchorTypes implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ItemsBean> items;

    /**
     * Returns the list itself, not a copy; setItems replaces the whole list.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /** One category: its name, the type anchors list it under, and a badge ("HOT", "NEW" or empty). */
    public static class ItemsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        /**
         * Matched against the comma list in AnchorBean.type, so a voice typed "2,5" appears under
         * both the "2" and the "5" category.
         */
        private String type;
        private String tag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTag() {
            return tag;
        }
    }
}
