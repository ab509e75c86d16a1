/*
 * Serializable flat record of many public fields, nearly all strings, plus an int, two floats and
 * a nested list of the same type.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * With no explicit serialVersionUID, the runtime derives one from the class shape, so adding or
 * removing fields makes previously serialized instances fail to load; every field type here is
 * serializable, the list elements being this same class.
 */
public class CloudDetails implements Serializable {

    public String id;
    public String musicStartTime;
    public String musicEndTime;
    public String loopTime;
    public String textInterval;
    public String musicname;
    public String text;
    public String speed;
    public String volDec;
    public String anchor;
    public String loaclfilepath;
    public String authorid;
    public String noticenum;
    public String userid;
    public String username;
    public String anchorVolume;
    public String usericon;
    /**
     * Unlike the string fields, an int defaults to 0 rather than null.
     */
    public int replaynum;
    public String replayid;
    public String replayname;
    public String beforeTextTime;
    public String afterTextTime;
    public String iconurl;
    public String workid;
    public String ischeck;
    public String isrelpay;
    public String info;
    public String belongid;
    public String title;
    public String descinfo;
    public String description;
    public String reason;
    public String floor;
    public String worknum;
    public String tablename;
    public String checkstatus;
    public String anchorid;
    public String shareurl;
    public String fee;
    public String time;
    public String typename;
    public String status;
    public String targetid;
    public String checkerid;
    public String order;
    public String ablumid;
    public String targettype;
    public String audiourl;
    public String totaltime;
    public String type;
    public String action;
    public String anchordegree;
    public String anchorstyle;
    public String language;
    public String textlength;
    public String actionuserid;
    public String row;
    public String actionusername;
    public String anchorImgUrl;
    public String lrcurl;
    public String mBgmContinue;
    /**
     * Primitive floats default to 0.0f, so an unset ratio cannot be told apart from an explicit
     * zero.
     */
    public float musicVolumeRatio;
    public float textVolumeRatio;
    public String musicurl;
    /**
     * Children of the same type, so an instance can carry a tree of records; null until assigned.
     */
    public List<CloudDetails> list;

    public CloudDetails() {
    }
}
