/*
 * Builds an ffmpeg command from an input path, a channel mode, an optional sample rate, an
 * optional bitrate and trailing caller arguments, then runs it asynchronously. The constructor
 * assembles the command, probes the input, registers a statistics listener through prepare, and
 * posts to a main-looper Handler that starts the run with executeAsync. The result reaches
 * progressCallback.onComplete with the return code and output.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

/**
 * 按声道模式、采样率和码率拼接参数并执行音频转换
 */
public class AudioConvertTask2 extends FfmpegTask {

    /**
     * Each fragment starts or ends with a space, so plain concatenation keeps the options apart.
     */
    String inputFormat = "-i \"%s\" ";
    String leftPanFormat = " -af pan=stereo|c0=FL ";

    String rightPanFormat = " -af pan=stereo|c1=FR ";

    String monoFormat = " -ac 1 ";

    String stereoFormat = " -ac 2 ";

    String sampleRateFormat = " -ar %d ";
    String bitrateFormat = " -ab %dk ";

    private String extraArgs;
    /** In the order of the channel choices on the audio change screen, after its default. */
    public static final int MODE_STEREO = 1;
    public static final int MODE_LEFT = 2;
    public static final int MODE_RIGHT = 3;
    public static final int MODE_MONO = 4;


    /**
     * @param inputPath        输入路径
     * @param extraArgs        输出参数
     * @param mode             声道模式，MODE_STEREO/MODE_MONO/MODE_LEFT/MODE_RIGHT
     * @param sampleRate       采样率
     * @param bitrate          码率
     * @param progressCallback 进度回调
     */
    public AudioConvertTask2(String inputPath, String extraArgs, int mode, int sampleRate, int bitrate, ProgressCallback progressCallback) {
        this.inputPath = inputPath;
        this.extraArgs = extraArgs;
        this.progressCallback = progressCallback;

        command = String.format(inputFormat, inputPath);

        // A mode outside the four constants adds no channel option. These values differ from
        // ChannelMapTask's, where 1 means left, so the two sets of constants can't be swapped.
        switch (mode) {
            case MODE_STEREO:
                command += String.format(stereoFormat, inputPath, extraArgs);
                break;
            case MODE_MONO:
                command += String.format(monoFormat, inputPath, extraArgs);
                break;
            case MODE_LEFT:
                command += String.format(leftPanFormat, inputPath, extraArgs);
                break;
            case MODE_RIGHT:
                command += String.format(rightPanFormat, inputPath, extraArgs);
                break;
        }

        // Zero or a negative value adds nothing, so ffmpeg picks the rate; 16000 adds " -ar 16000
        // ".
        if (sampleRate > 0) {
            command += String.format(sampleRateFormat, sampleRate);
        }

        // The value is in kbit/s, as the screen lists it: 128 adds " -ab 128k ".
        if (bitrate > 0) {
            command += String.format(bitrateFormat, bitrate);
        }

        // extraArgs is appended unchanged, so it must carry the output path. For example,
        // MODE_MONO, 16000, 128 and "-y out.mp3" give -i "in.wav"  -ac 1  -ar 16000  -ab 128k -y
        // out.mp3.
        command += extraArgs;

        mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);

        // prepare runs before the message is posted, so the listener is in place before the
        // command starts.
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
        // The run begins on a later main-looper turn, after the constructor returns.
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
