/*
 * Applies an audio fade-in from time 0 and a fade-out at a given second, writing either to a
 * caller path or to a temporary file beside the input. The constructor stores the timings, picks
 * the output path, formats the command, calls prepare and posts to a main-looper Handler that
 * starts the run through executeAsync. When the temporary file was used and the run succeeds, the
 * completion callback deletes the input and moves the output onto the input's path before calling
 * onComplete.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

public class FadeTask extends FfmpegTask {

    /**
     * The three %d are whole seconds: fadeIn 3, fadeOutStart 27 and fadeOutDuration 3 give
     * afade=in:st=0:d=3,afade=out:st=27:d=3, a 3-second fade that ends at second 30.
     */
    String commandFormat = "-i \"%s\" -filter: " +
                           "afade=in:st=0:d=%d," +
                           "afade=out:st=%d:d=%d," +
                           "volume=1 %s";

    private int retryCount = 0;

    private int fadeInDuration = 0;
    private int fadeOutDuration = 0;
    private int fadeOutStart = 0;

    /**
     * @param inputPath        输入文件
     * @param outputPath       输出文件，为空时使用临时输出文件
     * @param fadeIn           淡入时长(S)
     * @param fadeOutStart     淡出时刻
     * @param fadeOutDuration  淡出时长(S)
     * @param progressCallback 处理完毕回调
     */
    public FadeTask(String inputPath, String outputPath, int fadeIn, int fadeOutStart, int fadeOutDuration, ProgressCallback progressCallback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.fadeInDuration = fadeIn;
        this.fadeOutStart = fadeOutStart;
        this.fadeOutDuration = fadeOutDuration;
        this.progressCallback = progressCallback;

        // A null outputPath sets usesTempOutput, which is the flag that later decides whether the
        // input is replaced.
        if (outputPath == null) {
            this.outputPath = FileUtils.getPathPrefix(inputPath) + "fifo.mp3";
            usesTempOutput = true;
        }

        // this.outputPath is used, so the temporary path applies when the parameter was null.
        command = String.format(commandFormat, this.inputPath, fadeInDuration, this.fadeOutStart, this.fadeOutDuration, this.outputPath);
        prepare();
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage( Message msg ) {
                super.handleMessage(msg);
                executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                    @Override
                    public void apply(int returnCode, String output) {
                        if (progressCallback != null) {
                            // The swap runs only when returnCode reports success, so a failed
                            // run keeps the input.
                            if (usesTempOutput && returnCode == Config.RETURN_CODE_SUCCESS) {//使用临时输出时，删除源文件并以输出文件替换
                                FileUtils.deleteFile(FadeTask.this.inputPath);
                                FileUtils.moveFile(FadeTask.this.outputPath, FadeTask.this.inputPath);
                            }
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
