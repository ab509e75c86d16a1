/*
 * Event payload for the REFRESH topic: the action string selects the handling branch, and the
 * optional fields carry the music, mp3, coupon or tag data for that action.
 */
package com.telnelia.wzzyy.logic.rxbus;

import com.telnelia.wzzyy.bl.bizinterface.model.CouponInfos;
import com.telnelia.wzzyy.bl.bizinterface.model.Mp3Info;
import com.telnelia.wzzyy.data.MusicInfo;

public class BusMessage {
    public int flags;
    /**
     * Matched against BusEvents constants; PlayerService only acts on STOP_PLAY.
     */
    public String action;

    private MusicInfo pcmInfo;
    /**
     * Package-private, unlike the other payload fields, so classes in this package can also set it
     * directly.
     */
    Mp3Info mp3Info;

    private CouponInfos couponInfos;

    private String extraTag;

    public BusMessage(String action) {
        this.action = action;
    }

    public CouponInfos getCouponInfos() {
        return couponInfos;
    }

    public MusicInfo getPcmInfo() {
        return pcmInfo;
    }

    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public void setCouponInfos(CouponInfos couponInfos) {
        this.couponInfos = couponInfos;
    }

    public void setPcmInfo(MusicInfo pcmInfo) {
        this.pcmInfo = pcmInfo;
    }

    public void setMp3Info(Mp3Info mp3Info) {
        this.mp3Info = mp3Info;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }
}
