/*
 * Sends the work's addresses and page details to UploadShare on a new thread. Status "0" passes
 * the share page address from "shareurl". Status "100027" gets a fixed message, other statuses
 * pass descinfo, and any exception gives network_error.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;

import org.json.JSONObject;

/**
 * Publishes a work for sharing (UploadShare): its audio and lyrics addresses and what the share
 * page shows of it. The answer is the address of the share page.
 */
public class ShareUploader extends ApiBase {

    public interface ShareCallback {
        void onSuccess(String shareUrl);

        void onFailed(String error);
    }

    public ShareUploader(Context context) {
        this.context = context;
    }

    /**
     * mp3Url and lrcUrl are where the work's audio and lyrics are kept online; textLength counts
     * characters, duration milliseconds. The callback runs on a worker thread.
     */
    public void uploadShareData(final String mp3Url, final String lrcUrl, final String title,
                                final String desc, final int textLength, final String voiceName,
                                final String bgMusicName, final String type, final int duration,
                                final ShareCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    // The keys are the lower-case forms of the parameter names. Null strings are
                    // not checked here.
                    param.put("mp3url", mp3Url);
                    param.put("lrcurl", lrcUrl);
                    param.put("title", title);
                    param.put("desc", desc);
                    param.put("textlength", textLength);
                    param.put("voicename", voiceName);
                    param.put("bgmusicname", bgMusicName);
                    param.put("type", type);
                    // In milliseconds: a 90 s work is sent as 90000.
                    param.put("duration", duration);
                    JSONObject result = request(1035, "UploadShare", param);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // A reply without "shareurl" throws, and the caller then gets
                        // network_error.
                        callback.onSuccess(result.getString("shareurl"));
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(result.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
