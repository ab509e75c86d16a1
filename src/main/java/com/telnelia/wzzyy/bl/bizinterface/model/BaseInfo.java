/*
 * Mutable bag of public request strings, all null by default, with one boolean flag.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

public class BaseInfo {
    public String appid;
    public String ua;
    public String apiVersion;
    public String sha1;
    public String version;
    public String userid;
    public String df;
    public String lg;
    public String sign;
    public String sid;
    public String deviceid;
    public String osid;

    public String ap;

    /**
     * Starts true, so a new instance reports true until a caller assigns false.
     */
    public boolean deductGold = true;
}
