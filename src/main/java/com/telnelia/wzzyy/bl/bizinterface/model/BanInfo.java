/*
 * Mutable holder of three public string fields, each null until assigned.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

public class BanInfo {

    public String userid;
    public String number;
    public String state;

    public BanInfo() {
    }
}
