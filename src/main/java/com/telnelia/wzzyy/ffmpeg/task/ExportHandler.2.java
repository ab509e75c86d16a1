package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnelia.wzzyy.ffmpeg.playback.ResultCallback;

/**
 * Posts to the main looper, then starts the owning Mp3EncodeTask's command with a callback that
 * reports the output path.
 */
class ExportHandler extends Handler {
    final Mp3EncodeTask outer;
    final String outputPath;
    final ResultCallback callback;

    ExportHandler( Mp3EncodeTask outer, Looper mainLooper, ResultCallback callback, String outputPath ) {
        super(mainLooper);
        this.outer = outer;
        this.callback = callback;
        this.outputPath = outputPath;
    }

    @Override
    public void handleMessage( Message msg ) {
        super.handleMessage(msg);
        // outer.command is read when the message is handled, not when the handler is built.
        outer.executeAsync(new ExportCallback(this), outer.command);
    }
}
