/*
 * Sends an entered recommend code through a new InviteRequest on each call; the answer reaches
 * only the callback passed in.
 */
package com.welretix.texttospeech.bl.bizinterface;

import android.content.Context;

import com.telnelia.wzzyy.net.api.InviteRequest;

/**
 * Binds the logged-in user to the recommender whose code was entered (the app's invite binding).
 */
public class RecommendCodeRequest {
    private final Context context;

    public RecommendCodeRequest(Context context) {
        this.context = context;
    }

    public void verify(InviteRequest.InviteCallback callback, String code) {
        new InviteRequest(context).bindUser(callback, code);
    }
}
