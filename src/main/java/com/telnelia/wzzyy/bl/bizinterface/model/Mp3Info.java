/*
 * A Serializable bean built in code through its setters. Every field except artist can be set.
 * duration is a long, so a length in milliseconds beyond about 24.8 days, the int limit, cannot
 * overflow.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;

/**
 * An audio file picked from the device: its path, names, size and length (milliseconds).
 */
public class Mp3Info implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String artist;
    private String url;
    private String fileName;
    /**
     * Kept as text in whatever form the caller formatted it, so parse it before sorting by size.
     */
    private String fileSize;
    private String createTime;
    /**
     * Milliseconds; 180000 is a three-minute track.
     */
    private long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * artist has no setter in this class, so objects built through the setters leave it null.
     */
    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
