/*
 * Singleton over ShareExporter's upload methods for three kinds of submissions: a config file, and
 * uploads tagged "opinion" and "realVoice". submitConf relays both success and failure to the
 * caller. submitOpinion and submitRealVoice forward success only. A handler shows msg.obj as a
 * toast when it gets message 0.
 */
package com.telnelia.wzzyy.share2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.util.ToastUtils;


public class FeedbackHelper extends ShareExporter
{
    private static FeedbackHelper instance;
    private static final int MSG_SUCCESS = 0;

    private FeedbackHelper(Context context) {
        this.context = context;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String text = (String) msg.obj;
                    ToastUtils.show(context, text);
                    break;
            }
        }
    };

    /**
     * Double-checked lazy creation. The Context from the first call is kept and later contexts are
     * ignored.
     */
    public static FeedbackHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedbackHelper.class) {
                if (instance == null) {
                    instance = new FeedbackHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Success and failure are both passed on; a failure the server answered with a code reaches
     * the caller as its message.
     */
    public void submitConf(final Context context, String fileName, String filePath, final com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback callback) {
        uploadFile("Conf", fileName, filePath, new com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            public void onFailed(String error) {
                callback.onFailed(error);
            }

            @Override
            public void onFailed(String code, String error) {
                // The code argument is dropped and only the message text reaches the caller.
                callback.onFailed(error);
            }
        }, context);
    }

    public void submitOpinion(final Context context, String fileName, String filePath, final SuccessCallback callback) {
        uploadWithDialog("opinion", fileName, filePath, new ResultCallback() {
            // Only success is forwarded. On error the caller's callback receives no call, so a
            // caller waiting on it is never told of the failure.
            public void onSuccess() {
                callback.onSuccess();
            }

            public void onError(String error) {
            }
        }, context);
    }

    public void submitRealVoice(final Context context, String fileName, String filePath, final SuccessCallback callback) {
        uploadWithDialog("realVoice", fileName, filePath, new ResultCallback() {
            // Same as submitOpinion: an upload error ends silently for the caller.
            public void onSuccess() {
                callback.onSuccess();
            }

            public void onError(String error) {
            }
        }, context);
    }
}
