/*
 * Runs ffmpeg on a quoted input path followed by whatever arguments the caller supplies. The
 * constructor probes the input, formats the command, calls prepare to reset statistics and
 * register an empty listener, then posts to a main-looper Handler whose handleMessage starts the
 * run through executeAsync. The return code and output go to progressCallback.onComplete when it
 * is set.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

public class CustomCommandTask extends FfmpegTask {

    String commandFormat = "-i \"%s\" %s";


    private String extraArgs;

    public CustomCommandTask(String inputPath, String extraArgs, ProgressCallback progressCallback) {
        this.inputPath = inputPath;
        this.extraArgs = extraArgs;
        this.progressCallback = progressCallback;
        mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);

        // extraArgs is inserted unchanged, so it must hold the output path and any quoting; "-y
        // out.mp3" gives -i "in.wav" -y out.mp3.
        command = String.format(commandFormat, inputPath, extraArgs);

        // prepare comes before the post so the listener is registered before the command can
        // start.
        prepare();
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage( Message msg ) {
                super.handleMessage(msg);
                executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                        if (progressCallback != null) {
                            progressCallback.onComplete(returnCode, output);
                        }
                    }
                }, command);
            }
        };
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
            }
        });
    }


}
