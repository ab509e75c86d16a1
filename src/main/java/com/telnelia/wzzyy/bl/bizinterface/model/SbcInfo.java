/*
 * Fields are public and read directly. result stays null when nothing fills it, and expireTime is
 * text, so it must be parsed before it is compared with System.currentTimeMillis().
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

import java.io.Serializable;

/**
 * GetSbcToken answer: result holds the token and its expiry (milliseconds since the epoch).
 */
public class SbcInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public Result result;

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        public String token;
        public String expireTime;
    }
}
