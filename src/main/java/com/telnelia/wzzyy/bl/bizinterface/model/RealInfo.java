/*
 * A Serializable record that mixes server order fields with local table columns. Nearly every
 * value is text, so numbers such as fee must be parsed before arithmetic. ID (an int) and id (a
 * String) differ only in case, so mixing them up still compiles.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A human voice-over order as the server keeps it (ManageRealTtsErp, WXRealVoiceOrder), plus the
 * local columns of RealDao (ID, id, shareUrl, title, mp3worksName). Amounts and counts are strings.
 */
public class RealInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Row id in the local RealData table. */
    public int ID;
    /** The order's key in the local RealData table (realId column). */
    public String id;
    public String shareUrl;
    public String title;
    public String mp3worksName;

    public String out_trade_no;
    /** The order's state, "1" when made to "6" when finished (see OrderDetailsActivity). */
    public String status;
    /**
     * Text amounts, so parse fee, paid and anchorprice before comparing them: as strings, "9"
     * sorts after "12.5".
     */
    public String fee;
    public String paid;
    public String giftcard;
    public String originTradeNo;
    public String anchorid;
    public String anchorname;
    public String anchorprice;
    public String anchorPic;
    public String samplename;
    public String sampleurl;
    public String text;
    /**
     * The length of text as the server reports it, kept as a string rather than computed from
     * text.
     */
    public String textlength;
    public String bgmurl;
    public String bgmname;
    public String videourl;
    /** "1" with an audition first, "0" without. */
    public String isaudition;
    public String note;
    public String telephone;
    public String auditionurl;
    public String resulturl;
    /** Length of the result audio in milliseconds. */
    public String duration;
}
