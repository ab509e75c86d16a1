/*
 * Serializable holder for either kind of param; the fields a request does not use keep their
 * defaults of null, false or 0.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;
import java.util.List;

/**
 * The param object of a request: a third-party log-in (authtype ... authunionid) or an AI text
 * request (content, changeType "1" polish / "2" rewrite / "3" create, intensity, ...).
 */
public class ParamInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String authtype;
    public String authname;
    public String authpassword;
    public String authunionid;
    public String name;
    public String sex;
    public String qq;
    public String telephone;
    public String weixin;
    public String email;
    public String photo;

    public String content;
    /**
     * A list of text conditions for an AI request; it stays null unless it is set.
     */
    public List<String> conditions;
    public String changeType;
    public boolean isSecProduce;
    /**
     * An int, so an unset intensity reads as 0, not null.
     */
    public int intensity;
}
