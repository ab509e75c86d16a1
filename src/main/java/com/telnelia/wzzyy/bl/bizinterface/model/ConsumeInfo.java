/*
 * Serializable mutable record of public string fields, with textlength holding a nested list of
 * ConsumeInfo rather than a number.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the fields and changing them
 * makes earlier serialized forms unreadable.
 */
public class ConsumeInfo implements Serializable {

    public String userid;
    public String status;
    public String vipStatus;
    public String vipendtime;
    public String time;
    public String coins;
    public String viplimit;
    public String sviplimit;
    public String svipendtime;
    public String vipDays;
    public String svipDays;
    public String viptextnumMonth;
    public String sviptextnumMonth;
    public String upsvipmonths;
    public String viptextsize;
    /**
     * A list of ConsumeInfo entries, each reusing this same field set.
     */
    public List<ConsumeInfo> textlength;

    public String deladsnew;
    public String isshowtext;
    public String isinsvip;
    public String viptextnum;
    public String descinfo;
    public String freetextsize;
    public String coinsupdateindex;
    public String freetextnum;

    public ConsumeInfo() {
    }
}
