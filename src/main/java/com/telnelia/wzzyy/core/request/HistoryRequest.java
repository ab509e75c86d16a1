/*
 * Two invite queries go through BackendRequest.post, each with an empty JSON body. onMain wraps
 * the caller's Callback, so every outcome is posted to the main looper and the callback can update
 * views directly. The reply text is passed on unparsed; reading inviteNum, cash, totalCash or
 * history is up to the caller.
 */
package com.telnelia.wzzyy.core.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.BackendRequest;

import org.json.JSONObject;

/**
 * The user's invite figures (GetInviteInfo: inviteNum, cash, totalCash) and the users invited,
 * first and second level (GetInviteRecord: "history"). The reply text reaches the callback on the
 * main thread.
 */
public class HistoryRequest extends BackendRequest {

    public interface Callback {
        void onSuccess(String data);

        void onFailed(String message);
    }

    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread the reply
     * arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HistoryRequest(Context context) {
        // context is a field inherited from BackendRequest; it is set here because post uses it.
        this.context = context;
    }

    /** Invite figures. */
    public void load(Callback callback) {
        post("1053", "GetInviteInfo", new JSONObject(), onMain(callback));
    }

    /** Invited users. */
    public void request(Callback callback) {
        post("1054", "GetInviteRecord", new JSONObject(), onMain(callback));
    }

    /**
     * Both failure forms end in onFailed(message); the code of the two-argument form is dropped.
     */
    private ResultCallback onMain(final Callback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(final String data) {
                mainHandler.post(() -> callback.onSuccess(data));
            }

            @Override
            public void onFailed(final String msg) {
                mainHandler.post(() -> callback.onFailed(msg));
            }

            @Override
            public void onFailed(String code, final String msg) {
                mainHandler.post(() -> callback.onFailed(msg));
            }
        };
    }
}
