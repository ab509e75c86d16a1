/*
 * Runs ffmpeg on one input with a channel-layout option chosen by mode, followed by
 * caller-supplied trailing arguments. The constructor probes the input, picks one format string,
 * fills it with the quoted input path and extraArgs, calls prepare, and posts to a main-looper
 * Handler whose handleMessage starts the run through executeAsync. Completion goes to
 * progressCallback.onComplete with the return code and output.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

public class ChannelMapTask extends FfmpegTask {



    String commandFormat = "-i \"%s\" %s";

    /**
     * pan builds a stereo output whose first channel takes the input's front-left. The right
     * variant sets only the second channel from front-right.
     */
    String leftPanFormat = "-i \"%s\"  -af pan=stereo|c0=FL %s";

    String rightPanFormat = "-i \"%s\"  -af pan=stereo|c1=FR %s";

    String monoFormat = "-i \"%s\"  -ac 1 %s";

    String stereoFormat = "-i \"%s\"  -ac 2 %s";

    /**
     * These numbers follow left, right, mono, stereo; AudioConvertTask2 numbers the same modes
     * differently.
     */
    public static final int MODE_LEFT = 1;
    public static final int MODE_RIGHT = 2;
    public static final int MODE_MONO = 3;
    public static final int MODE_STEREO = 4;


    private String extraArgs;

    /**
     * @param inputPath        输入文件
     * @param extraArgs        输出参数
     * @param mode             输出模式， MODE_LEFT/MODE_RIGHT/MODE_MONO/MODE_STEREO
     * @param progressCallback 进度回调
     */
    public ChannelMapTask(String inputPath, String extraArgs, int mode, ProgressCallback progressCallback) {
        this.inputPath = inputPath;
        this.extraArgs = extraArgs;
        this.progressCallback = progressCallback;
        // FFprobe.getMediaInformation returns its result directly, so the constructor waits while
        // the input is probed.
        mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);

        switch (mode) {
            case MODE_LEFT:
                command = String.format(leftPanFormat, inputPath, extraArgs);
                break;
            case MODE_RIGHT:
                command = String.format(rightPanFormat, inputPath, extraArgs);
                break;
            case MODE_MONO:
                command = String.format(monoFormat, inputPath, extraArgs);
                break;
            case MODE_STEREO:
                command = String.format(stereoFormat, inputPath, extraArgs);
                break;
            // An unknown mode, such as 0, gets the same two-channel command as MODE_STEREO.
            default:
                command = String.format(stereoFormat, inputPath, extraArgs);
                break;
        }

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
