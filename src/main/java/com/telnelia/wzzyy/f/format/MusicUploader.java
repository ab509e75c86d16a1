/*
 * Sends a DownloadTask's local file to the server through FileUploadRequest, under the kind
 * "music". Each getInstance call builds a new uploader that holds the application context. The
 * callback ignores every outcome, so callers never learn whether the upload worked.
 */
package com.telnelia.wzzyy.f.format;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.FileUploadRequest;
import com.telnelia.wzzyy.download.DownloadTask;

/**
 * Keeps a background music the user unlocked from the device on the server, so it is theirs on
 * other devices too. Nothing is reported back; a failed upload leaves the local track as it is.
 */
public class MusicUploader {

    private final Context context;

    private MusicUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MusicUploader getInstance(Context context) {
        return new MusicUploader(context);
    }

    public void upload(DownloadTask task) {
        // A null task or a null local path is dropped quietly, before any request is made.
        if (task == null || task.localPath == null) {
            return;
        }
        new FileUploadRequest(context).upload("music", task.localPath, task.name, task.extension, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String code, String msg) {
            }
        });
    }

    public void uploadMusic(DownloadTask task) {
        // Calls upload unchanged.
        upload(task);
    }
}
