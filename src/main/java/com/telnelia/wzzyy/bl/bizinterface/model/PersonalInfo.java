/*
 * Mutable holder of eight public string fields, all null until assigned after the empty
 * constructor.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

public class PersonalInfo {

    public String scene;
    public String content;
    public String collectNum;
    public String time;
    public String objective;
    public String timestamp;
    public String key;
    public String look;

    public PersonalInfo() {
    }
}
