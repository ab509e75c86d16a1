/*
 * A mutable event object: the constructor fixes tag, public fields carry the simple payloads, and
 * one private Object field, data, holds the rest through several aliased setters and getters. The
 * object does not record which setter was used. A subscriber therefore checks tag and reads the
 * payload under the name its publisher used.
 */
package com.telnelia.wzzyy.bl.rxbus;

import com.telnelia.wzzyy.bl.tts.Anchor;

/**
 * Event posted on the "refresh" tag: tag names what happened ("save_file", "stop_play",
 * "update_audio", ...) and subscribers switch on it. An event carries at most one payload object;
 * the setters and getters below are the names the callers give that payload for their tag (a work
 * for "reset_ttsdata", an Mp3Info for "update_audio", a list for "loadworks" or "loadcloud", a file
 * path for "export2"), all reading and writing the same object. The getters return it as the type
 * the caller assigns it to.
 */
public class RxEvent {
    public String tag;
    /** Text created by the AI screen ("ai_create"). */
    public String content;
    /** Index of the page to show ("work_index"). */
    public int index;
    /** Collection the work is added to ("add_works_work"). */
    public String worksId;
    /** Voice chosen for the text ("sound_clone_anchor"). */
    public Anchor anchor;
    /** Kind of file picked ("update_audio": "txt" or "video"). */
    private String type;
    /**
     * One slot behind every setter below: calling setAudio after setData replaces the first value,
     * so an event carries only one such payload.
     */
    private Object data;

    public RxEvent(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setAudio(Object audio) {
        this.data = audio;
    }

    public void setAudioBean(Object audioBean) {
        this.data = audioBean;
    }

    public void setObject(Object object) {
        this.data = object;
    }

    /**
     * The cast is unchecked because of erasure. A wrong target type fails with ClassCastException
     * at the caller's assignment, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getAudio() {
        return (T) data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getInfo() {
        return (T) data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getMp3Info() {
        return (T) data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getList() {
        return (T) data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getWorks() {
        return (T) data;
    }
}
