/*
 * Changes playback speed of both video and audio by a factor, reporting progress as a percentage.
 * The constructor probes the input, derives the expected output duration from it, formats a filter
 * graph and calls prepare, whose listener divides each statistics time by that duration. A
 * main-looper Handler then starts the run through executeAsync, and completion goes to
 * progressCallback.onComplete.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

import java.math.BigDecimal;

public class SpeedTask extends FfmpegTask {

    /**
     * The graph reads streams 0:v and 0:a and maps both outputs, so the input needs a video and an
     * audio stream.
     */
    String commandFormat = "-i \"%s\" " +
                           "-filter_complex " +
                           "[0:v]setpts=%s*PTS[v];[0:a]atempo=%s[a] " +
                           "-map [v] -map [a] %s";

    private String extraArgs;
    private float speed;
    /**
     * Set once in the constructor; prepare's listener reads it on every statistics event.
     */
    private int durationMs = 0;

    /**
     * @param inputPath        输入文件
     * @param extraArgs        扩展参数
     * @param speed            倍速
     * @param progressCallback 速度调整完毕回调
     */
    public SpeedTask(String inputPath, String extraArgs, float speed, ProgressCallback progressCallback) {
        this.inputPath = inputPath;
        this.extraArgs = extraArgs;
        this.speed = speed;
        this.progressCallback = progressCallback;
        mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);

        // durationMs is the mediaInfo value divided by speed and truncated to int. It is the
        // divisor for progress, so 0 makes every statistics event throw ArithmeticException.
        durationMs = (int) (mediaInfo.getDuration().intValue() / this.speed);

        // For example, speed 2 gives setpts=0.5*PTS and atempo=2.0. The input path is quoted.
        command = String.format(commandFormat, inputPath, 1 / speed, this.speed, extraArgs);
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
                int time = statistics.getTime();
                // For example, time 5000 and durationMs 20000 give 5000 × 100 / 20000 = 25.
                // Rounding is half up with no decimals, so 12.5 becomes 13.
                String percent = new BigDecimal(time).multiply(new BigDecimal(100)).divide(new BigDecimal(durationMs), 0, BigDecimal.ROUND_HALF_UP).toString();
                if (progressCallback != null) {
                    progressCallback.onProgress(Integer.parseInt(percent));
                }

            }
        });
    }
}
