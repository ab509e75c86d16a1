/*
 * Bridges an InviteRequest, whose callbacks may run off the UI thread, to
 * RecommendCodeResultCallback, which touches views and so must run on it.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;

import com.telnelia.wzzyy.net.api.InviteRequest;

/**
 * Hands the answer of a recommend-code binding to its result callback on the UI thread.
 */
class RecommendCodeRequestListener implements InviteRequest.InviteCallback {
    private final Activity activity;
    private final RecommendCodeResultCallback callback;

    RecommendCodeRequestListener(Activity activity, RecommendCodeResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        // The response body is ignored; every success shows the same fixed message.
        activity.runOnUiThread(() -> callback.onResult(true, "推荐码绑定成功"));
    }

    @Override
    public void onFailed(String message) {
        activity.runOnUiThread(() -> callback.onResult(false, message));
    }
}
