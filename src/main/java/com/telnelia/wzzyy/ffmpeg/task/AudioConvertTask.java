/*
 * Builds an ffmpeg command that re-encodes the input as two-channel audio at the output path.
 * prepare() runs first, then a main-looper message starts the inherited asynchronous runner. The
 * callback receives ffmpeg's exit code and output unchanged.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AudioConvertTask extends FfmpegTask
{
    /**
     * Converts to two channels. The paths go in quoted, so a path with spaces stays one
     * argument.
     */
    public AudioConvertTask(final String inputPath, final String outputPath, final FfmpegUtils.ProgressCallback callback) {
        // The command starts with a space. -ac 2 sets the output channel count, and ffmpeg picks
        // the output container from the output path's extension.
        command = " -i \"" + inputPath + "\" -ac 2 \"" + outputPath + "\"";
        prepare();
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                    @Override
                    public void apply(int code, String output) {
                        callback.onComplete(code, output);
                    }
                }, command);
            }
        };
        handler.sendEmptyMessage(0);
    }
}
