/*
 * Sends the link to the backend and hands the reply to the callback, all through the inherited
 * post.
 */
package com.telnelia.wzzyy.SoundCloneManager.tool;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.BackendRequest;

/**
 * Asks the backend for the spoken text of a shared video link; onSuccess gets the reply JSON.
 */
public class LinkParser extends BackendRequest {

    public LinkParser(Context context) {
        this.context = context;
    }

    public void parse(String link, ResultCallback callback) {
        // A null link is sent as an empty string, and surrounding spaces are trimmed first.
        post("1217", "ParseLinkText", params("url", link == null ? "" : link.trim()), callback);
    }
}
