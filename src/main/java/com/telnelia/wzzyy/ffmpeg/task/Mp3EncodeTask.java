package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Looper;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

/**
 * The input and output paths are quoted. With a callback, the result is delivered through ExportHandler
 * and ExportCallback.
 */
public class Mp3EncodeTask extends FfmpegTask {

    public Mp3EncodeTask(String inputPath, String outputPath, ResultCallback callback) {
        this.command = " -i \"" + inputPath + "\" -f mp3 -ac 1 -ar 16000 -acodec libmp3lame -y \"" + outputPath + "\"";

        // A null callback runs the command synchronously, and the result is dropped.
        if (callback == null) {
            com.arthenica.mobileffmpeg.FFmpeg.execute(command);
        } else {
            prepare();
            new ExportHandler(this, Looper.getMainLooper(), callback, outputPath).sendEmptyMessage(0);
        }
    }
}
