// Stand-in for Baidu OCR's AccessToken (com.baidu.ocr.sdk, not served): the token a successful
// initAccessToken hands back; the local recogniser needs none, so it is a fixed name.
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
