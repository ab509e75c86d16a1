/*
 * Uploads the audio file of a work in the "record" category through FileUploadRequest. The work's
 * source path is used, or rawPath when that is empty. The title names the file, or the id when
 * there is no title, and the extension comes from the path. The callback is handed through
 * unchanged.
 */
package com.telnelia.wzzyy.SoundCloneManager.task;

import android.content.Context;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.api.FileUploadRequest;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;

/**
 * Keeps a recorded work's audio on the server; the reply's "data" is the stored file's link.
 */
public class SaveFileTask {

    private final Context context;

    public SaveFileTask(Context context) {
        this.context = context;
    }

    public void save(AudioBean work, ResultCallback callback) {
        String path = work.getSourcePath();
        if (path == null || path.isEmpty()) {
            // A recording has its audio only at rawPath.
            path = work.rawPath;
        }
        // A null or empty title makes the id the name, e.g. id 42 gives "42".
        String name = work.title == null || work.title.isEmpty() ? String.valueOf(work.id) : work.title;
        // Everything after the last dot: "a/b.wav" gives "wav". With no dot, lastIndexOf is -1, so
        // the whole path is used.
        String ext = path == null ? "" : path.substring(path.lastIndexOf('.') + 1);
        new FileUploadRequest(context).upload("record", path, name, ext, callback);
    }
}
