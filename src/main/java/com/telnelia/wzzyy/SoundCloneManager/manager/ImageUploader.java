package com.telnelia.wzzyy.SoundCloneManager.manager;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.FileUploadRequest;

/**
 * Uploads a picture (covers, head pictures); onSuccess gets the picture's link.
 */
public class ImageUploader {

    private final Context context;

    private ImageUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageUploader getInstance(Context context) {
        return new ImageUploader(context);
    }

    public void upload(Context context, String path, String name, String extension, final ResultCallback callback) {
        new FileUploadRequest(context).upload("image", path, name, extension, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(FileUploadRequest.urlOf(data));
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
