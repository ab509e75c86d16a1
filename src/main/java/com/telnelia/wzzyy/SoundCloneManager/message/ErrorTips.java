/*
 * Picks one of two fixed hint texts based on the current network state and wraps it in an
 * immutable object.
 */
package com.telnelia.wzzyy.SoundCloneManager.message;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The hint added to a failed synthesis: what the user can do about it.
 */
public class ErrorTips {

    private final String message;

    private ErrorTips(String message) {
        this.message = message;
    }

    /** Tells to check the network when there is none, else to try again later. */
    public static ErrorTips getErrorMessage(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            // Both texts begin with a full-width comma, so they can be appended directly after the
            // failure message.
            return new ErrorTips("，网络不可用，请检查网络设置");
        }
        return new ErrorTips("，请稍后重试");
    }

    public String getMessage() {
        return message;
    }
}
