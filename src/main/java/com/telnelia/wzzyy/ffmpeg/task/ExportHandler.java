package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

/**
 * Holds the callback and output path that ExportCallback needs once ffmpeg finishes.
 * Posts to the main looper, then starts the owning ImageVideoTask's or Mp3EncodeTask's command with a
 * callback that reports the output path.
 */
class ExportHandler extends Handler
{
    final ImageVideoTask imageVideoTask;
    final Mp3EncodeTask outer;
    final ResultCallback callback;
    final String outputPath;

    ExportHandler(ImageVideoTask task, Looper looper, ResultCallback callback, String outputPath) {
        super(looper);
        this.imageVideoTask = task;
        this.outer = null;
        this.callback = callback;
        this.outputPath = outputPath;
    }

    ExportHandler( Mp3EncodeTask outer, Looper mainLooper, ResultCallback callback, String outputPath ) {
        super(mainLooper);
        this.imageVideoTask = null;
        this.outer = outer;
        this.callback = callback;
        this.outputPath = outputPath;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (imageVideoTask != null) {
            // Runs the command stored on the task, which its constructor set before this message was
            // posted.
            imageVideoTask.executeAsync(new ExportCallback(this), imageVideoTask.command);
        } else {
            // outer.command is read when the message is handled, not when the handler is built.
            outer.executeAsync(new ExportCallback(this), outer.command);
        }
    }
}
