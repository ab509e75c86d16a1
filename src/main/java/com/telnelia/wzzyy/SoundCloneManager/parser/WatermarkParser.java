/*
 * A one-command wrapper: the shared link is cleaned up and sent through the inherited post.
 */
package com.telnelia.wzzyy.SoundCloneManager.parser;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.BackendRequest;

/**
 * Asks the backend for the watermark-free address of a shared video; onSuccess gets the reply
 * JSON, whose data.url is the address.
 */
public class WatermarkParser extends BackendRequest {

    public WatermarkParser(Context context) {
        this.context = context;
    }

    public void parse(String link, ResultCallback callback) {
        // A null link is sent as an empty string, and leading and trailing whitespace is trimmed.
        post("1218", "ParseVideo", params("url", link == null ? "" : link.trim()), callback);
    }
}
