/*
 * Changes audio tempo without changing pitch and drops video, with caller-supplied trailing
 * arguments. The constructor probes the input, formats the command, calls prepare to reset
 * statistics and register an empty listener, then posts to a main-looper Handler that starts the
 * run through executeAsync. The return code and output go to progressCallback.onComplete when it
 * is set.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Locale;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

public class TempoTask extends FfmpegTask {

    /**
     * %f formats the tempo with six decimals and the US locale. For example, 1.5 gives
     * "atempo=1.500000". -vn drops video.
     */
    String commandFormat = "-i \"%s\" -filter:a atempo=%f -vn %s";

    private String extraArgs;
    private float tempo;

    /**
     * @param inputPath        输入文件
     * @param extraArgs        扩展参数
     * @param tempo            速度倍率
     * @param progressCallback 进度回调
     */
    public TempoTask(String inputPath, String extraArgs, float tempo, ProgressCallback progressCallback) {
        this.inputPath = inputPath;
        this.extraArgs = extraArgs;
        this.tempo = tempo;
        this.progressCallback = progressCallback;
        mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);

        // Locale.US fixes the decimal point; in a locale that uses a comma, %f would write
        // 1,500000, which ffmpeg's filter syntax would read as two separate fields.
        command = String.format(Locale.US, commandFormat, inputPath, this.tempo, extraArgs);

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
        // The listener is empty, so this task reports no progress values.
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
            }
        });
    }
}
