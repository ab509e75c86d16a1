/*
 * Two upload methods are stacked. The general one sends the file as an "image" FileUploadRequest
 * and turns the reply into a link with urlOf. The short one calls it with the file's own name,
 * stores the link in AppSettings, then signals on the main thread. Each getInstance call makes a
 * new uploader holding the application context.
 */
package com.telnelia.wzzyy.SoundCloneManager.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.FileUploadRequest;
import com.telnelia.wzzyy.common.AppSettings;

import java.io.File;

/**
 * Uploads a picture (covers, head pictures); onSuccess gets the picture's link.
 */
public class ImageUploader {

    private final Context context;

    private ImageUploader(Context context) {
        // The application context is used for the settings write; the context passed to upload
        // goes to FileUploadRequest.
        this.context = context.getApplicationContext();
    }

    public static ImageUploader getInstance(Context context) {
        return new ImageUploader(context);
    }

    /** An upload finished; its link is in AppConfig's feedBackUrl. */
    public interface UploadCallBack {
        void onUploaded();
    }

    /**
     * Uploads the file under its own name and keeps its link as the last uploaded one
     * (AppConfig.getFeedBackUrl) before calling back on the main thread, where the screens take
     * it. Failures are reported by ErrorHandler.
     */
    public void upload(Context context, String path, String extension, final UploadCallBack callback) {
        // new File(path).getName() takes the part after the last separator; for example,
        // "/sdcard/a/cover.jpg" gives "cover.jpg".
        upload(context, path, new File(path).getName(), extension, new ResultCallback() {
            @Override
            public void onSuccess(String url) {
                // The link is stored before the callback is posted, so onUploaded can read it from
                // settings.
                AppSettings.getInstance(ImageUploader.this.context).setFeedBackUrl(url);
                // The callback is posted to the main looper so onUploaded always runs on the main
                // thread. Only onSuccess is overridden in this callback.
                new Handler(Looper.getMainLooper()).post(callback::onUploaded);
            }
        });
    }

    public void upload(Context context, String path, String name, String extension, final ResultCallback callback) {
        new FileUploadRequest(context).upload("image", path, name, extension, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                // urlOf extracts the link from the raw reply; both failure forms below are passed
                // on unchanged.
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
