/*
 * Holds the category list for recording samples: items is a list of ItemsBean, each a category
 * whose id, name, type and typeId are strings reached only through getters.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * Categories of the recording samples (GetRecordSampleType).
 */
public class RecordSamplesType implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; setItems keeps the given list itself rather than a copy, so later changes to
     * that list show here.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /** One category: its name and the type its samples carry. */
    public static class ItemsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String name;
        private String type;
        private String typeId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getTypeId() {
            return typeId;
        }
    }
}
