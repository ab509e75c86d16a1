/*
 * The outer answer and each coupon share one class, and the outer object uses coupo.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * GetCouponInfo answer (coupo) and one coupon of it: its discount (yuan), text and expiry.
 * endtime comes from the server as "yyyy-MM-dd HH:mm:ss"; start_time and end_time are seconds
 * the app sets itself.
 */
public class CouponInfos implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<CouponInfos> coupo;

    public String price;
    public String desc;
    public String endtime;
    /**
     * These hold seconds but are stored as text, so parse them before comparing.
     */
    public String start_time;
    public String end_time;
}
