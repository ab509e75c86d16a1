/*
 * Static values the code log-in flow keeps between its steps: the last SMS code the server
 * returned, the build channel read once when the class loads, and the privacy page address handed
 * out through a getter.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import com.telnelia.wzzyy.common.AppUtils;

/**
 * Values the code log-in screen keeps between its steps: the SMS code the server sent last, the
 * distribution channel (which decides whether Xiaomi log-in is offered) and the privacy policy
 * page.
 */
public final class ErrorHandler {

    /** The code the server sent for the last SMS request; null until one was sent. */
    public static String sentCode;

    /** The distribution channel the app was built for, from the UMENG_CHANNEL meta-data. */
    public static String channel = AppUtils.getUmengChannel();

    private static final String PRIVACY_URL = "http://www.voiceapp.example/app/default/privacy/privacy.html";

    private ErrorHandler() {
    }

    public static String getPrivacyUrl() {
        return PRIVACY_URL;
    }
}
