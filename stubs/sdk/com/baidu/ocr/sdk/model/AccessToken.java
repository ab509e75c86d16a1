// Stand-in for Baidu OCR's AccessToken (com.baidu.ocr.sdk, not served): the token a successful
// initAccessToken hands back; the local recogniser needs none, so it is a fixed name.
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String accessToken;
    private final long expiresTime;

    public AccessToken(String accessToken, long expiresTime) {
        this.accessToken = accessToken;
        this.expiresTime = expiresTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** When the token runs out, in milliseconds since the epoch. */
    public long getExpiresTime() {
        return expiresTime;
    }
}
