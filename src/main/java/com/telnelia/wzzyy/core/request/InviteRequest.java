/*
 * Each method posts one command, reads a single string field from the JSON reply and forwards it.
 * A reply that cannot be parsed, or that lacks the field, goes to onFailed with the exception
 * message. Server failures are passed through unchanged, including their code. getLink also saves
 * the link with the current time before reporting success.
 */
package com.telnelia.wzzyy.core.request;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.BackendRequest;

import org.json.JSONObject;

import app.util.AppInfo;
import app.util.SharedDataPrefs;

/**
 * The user's invite link, fetched in two steps: the invite page (withdraw) and its short link
 * (getLink). A short link is kept as "time;link" under "BizWXGetUrlRequest" so that it is reused
 * for a day.
 */
public class InviteRequest extends BackendRequest {

    /**
     * The inherited context is used by post and by the preference write in getLink.
     */
    public InviteRequest(Context context) {
        this.context = context;
    }

    /** The invite page of the user: its URL is handed to onSuccess. */
    public void withdraw(final ResultCallback callback) {
        post("1059", "GetInviteUrl", new JSONObject(), new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // The reply must be a JSON object with a "url" field; otherwise a
                    // JSONException sends its message to onFailed.
                    callback.onSuccess(new JSONObject(data).getString("url"));
                } catch (Exception e) {
                    callback.onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /** The short link of a URL: handed to onSuccess and kept for a day. */
    public void getLink(String url, final ResultCallback callback) {
        // params builds a request body holding the single "url" entry.
        post("1062", "GetShortUrl", params("url", url), new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                String link;
                try {
                    link = new JSONObject(data).getString("shortUrl");
                } catch (Exception e) {
                    callback.onFailed(e.getMessage());
                    // Returning here means a failed parse never overwrites the saved link.
                    return;
                }
                // The value saved under "BizWXGetUrlRequest" is AppInfo.now(), a semicolon and the
                // link. It is written before onSuccess, so a reader triggered by the callback
                // already sees the new value.
                SharedDataPrefs.put(context, "BizWXGetUrlRequest", AppInfo.now() + ";" + link);
                callback.onSuccess(link);
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }
}
