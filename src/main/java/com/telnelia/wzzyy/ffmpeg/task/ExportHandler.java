package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnelia.wzzyy.core.callback.TaskCallback;

/**
 * Holds the callback and output path that ExportCallback needs once ffmpeg finishes.
 */
class ExportHandler extends Handler
{
    final ImageVideoTask imageVideoTask;
    final TaskCallback callback;
    final String outputPath;

    ExportHandler(ImageVideoTask task, Looper looper, TaskCallback callback, String outputPath) {
        super(looper);
        this.imageVideoTask = task;
        this.callback = callback;
        this.outputPath = outputPath;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs the command stored on the task, which its constructor set before this message was
        // posted.
        imageVideoTask.executeAsync(new ExportCallback(this), imageVideoTask.command);
    }
}
