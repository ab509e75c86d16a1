/*
 * A plain bean that does not implement Serializable, so it cannot go into an Intent as a
 * Serializable extra; groupCount is zero for an empty group.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

/**
 * A group of downloaded audio files: its name and how many files it holds.
 */
public class DownPage {
    private String groupName;
    private int groupCount;

    public String getGroupName() {
        return groupName;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }
}
