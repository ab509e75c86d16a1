/*
 * Label, tag and type strings with a private select flag; equality and hashing cover all four, so
 * toggling select changes both.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.util.Objects;

public class LabelInfo {

    public String label;
    public String tag;
    public String type;
    /**
     * Starts false and changes only through setSelect.
     */
    private boolean select = false;

    public LabelInfo(String label, String tag, String type) {
        this.label = label;
        this.tag = tag;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares with getClass, so a subclass instance never equals a plain LabelInfo.
        if (o == null || getClass() != o.getClass()) return false;
        LabelInfo that = (LabelInfo) o;
        return select == that.select &&
                Objects.equals(label, that.label) &&
                Objects.equals(tag, that.tag) &&
                Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        // Because select is hashed, calling setSelect on an instance held in a HashSet or used as
        // a HashMap key leaves it in the wrong bucket and lookups miss it.
        return Objects.hash(label, tag, type, select);
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
