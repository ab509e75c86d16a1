/*
 * Scales the audio volume of a file, writing to a caller path or, when that path is null, to a
 * temporary file beside the input. The constructor stores its inputs, chooses the output, formats
 * the command and calls prepare, which resets statistics and registers a listener. A main-looper
 * Handler then starts the run through executeAsync, and completion goes to
 * progressCallback.onComplete.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

public class VolumeMp4Task extends FfmpegTask {

    /**
     * The input path and the output path are both quoted.
     */
    String commandFormat = "-i \"%s\" -af: volume=%s \"%s\" ";


    private int retryCount = 0;

    private String volume;

    /**
     * @param inputPath  输入文件
     * @param outputPath 输出文件，为空时使用临时输出文件
     * @param volume     音量
     * @param callback   音量处理完毕回调
     */
    public VolumeMp4Task(String inputPath, String outputPath, String volume, ProgressCallback callback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.volume = volume;
        this.progressCallback = callback;

        // The temporary name volume.mp4 is appended to what FileUtils.getPathPrefix returns for
        // the input, and usesTempOutput records that this path was chosen.
        if (outputPath == null) {
            this.outputPath = FileUtils.getPathPrefix(inputPath) + "volume.mp4";
            usesTempOutput = true;
        }

        // this.outputPath is used here rather than the parameter, so the temporary path applies
        // when outputPath is null.
        command = String.format(commandFormat, inputPath, volume, this.outputPath);
        // For example, volume "1.5" with "in.mp4" and "out.mp4" gives -i "in.mp4" -af: volume=1.5
        // "out.mp4". The string is passed through unchanged, so ffmpeg must be able to parse it.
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
        // The run begins on a later main-looper turn, after the constructor has returned.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        // Each statistics event passes 1 to onProgress when progressCallback is set.
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                int time = statistics.getTime();
                String percent = "1";
                if (progressCallback != null) {
                    progressCallback.onProgress(Integer.parseInt(percent));
                }

            }
        });
    }
}
