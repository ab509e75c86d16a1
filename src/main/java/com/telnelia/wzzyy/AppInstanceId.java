/*
 * Builds, once per process, the identity fields of this install. It asks AppInitializer to collect
 * the device details, copies them, and takes the screen density from MyApplication. The fields are
 * public and can be changed. refreshSha1 replaces the fingerprint in the shared instance.
 */
package com.telnelia.wzzyy;

import app.base.util.SignatureUtils;

/**
 * This installation as the server sees it: the device, system, language, screen density, app
 * version and signing certificate sent in the base part of every request. Collected once, on first
 * use.
 */
public class AppInstanceId {
    private static AppInstanceId instance;

    public String sha1;
    public String deviceId;
    public String osId;
    public String language;
    public String density;
    public String appVersion;
    public String userAgent;

    private AppInstanceId() {
        AppInitializer info = AppInitializer.getInstance();
        // The values below are read from AppInitializer only after this collection has run.
        info.collectDeviceInfo();
        sha1 = info.signature;
        deviceId = info.deviceId;
        osId = info.platform;
        language = info.language;
        appVersion = info.versionName;
        userAgent = info.buildInfo;
        // The density as text, for example "2.0".
        density = String.valueOf(MyApplication.getInstance().getResources().getDisplayMetrics().density);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized AppInstanceId getInstance() {
        if (instance == null) {
            instance = new AppInstanceId();
        }
        return instance;
    }

    /**
     * Reads the SHA1 fingerprint of the app's certificate again, for when it came back empty.
     */
    public void refreshSha1() {
        MyApplication app = MyApplication.getInstance();
        // Surrounding whitespace is trimmed from the fingerprint before it replaces the old value.
        sha1 = SignatureUtils.getSignature(app, app.getPackageName(), "SHA1").trim();
    }
}
