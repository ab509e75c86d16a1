/*
 * Main-looper handler that starts the owning MetadataTask's command asynchronously on any message.
 * It keeps the original input path so MetadataCallback can replace that file with the temporary
 * output.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MetadataHandler extends Handler
{
    final MetadataTask metadataTask;
    final String inputPath;

    MetadataHandler(MetadataTask task, Looper looper, String inputPath) {
        super(looper);
        this.metadataTask = task;
        this.inputPath = inputPath;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        metadataTask.executeAsync(new MetadataCallback(this), metadataTask.command);
    }
}
