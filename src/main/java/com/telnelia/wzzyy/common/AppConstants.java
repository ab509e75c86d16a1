package com.telnelia.wzzyy.common;

/**
 * Process-wide values set at start-up and read across the app.
 */
public class AppConstants {
    /**
     * Seconds the server's clock is ahead of the device's; added to the device time where tokens
     * expire by server time.
     */
    public static long lastUpdateTime = 0;

    /**
     * The distribution channel the app was built for, from the UMENG_CHANNEL meta-data.
     */
    public static String currentUserId = "";

    /**
     * Whether storage may be read and written; refreshed by AppUtils.refreshStoragePermission.
     */
    public static boolean sdkReady = false;
}
