/*
 * Plain mutable holder of eight public string fields, all null until set after the no-argument
 * constructor.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

public class AIData {

    public String userid;
    public String time;
    public String ainum;
    public String ailimit;
    public String seniornum;
    public String seniorlimit;
    public String originalnum;
    public String originallimit;

    public AIData() {
    }
}
