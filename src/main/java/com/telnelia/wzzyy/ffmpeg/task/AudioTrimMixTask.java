/*
 * Cuts a window from a looped first audio input and mixes it with a second input in one ffmpeg
 * run: the first is looped without end so atrim can take a window past its length, its volume
 * expression is evaluated per frame, the second gets a fixed volume, and amix keeps the longer
 * stream. With no callback the command runs synchronously in the constructor; otherwise it is
 * queued on the main looper and run asynchronously.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

/**
 * 音频裁剪、合成任务（作为一个任务直接执行，不能当做解析任务的一步）
 */
public class AudioTrimMixTask extends FfmpegTask {


    /**
     * 音频裁剪、合成任务
     *
     * @param firstInput       第一路音频地址
     * @param secondInput      第二路音频地址
     * @param trimArgs         第一路音频的atrim参数
     * @param firstVolumeExpr  第一路音频的音量表达式
     * @param secondVolume     第二路音频的音量
     * @param outputPath       输出路径
     * @param progressCallback 为空时同步执行
     */
    public AudioTrimMixTask(String firstInput, String secondInput, String trimArgs, String firstVolumeExpr, float secondVolume, String outputPath, ProgressCallback progressCallback) {
        // Both input paths are quoted, so a path with spaces stays a single argument.
        command = " -i  " + quoteArgument(firstInput) + " -vn -i " + quoteArgument(secondInput) + " -vn -y " +
                " -filter_complex [0:a]volume=1.0[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];[aconcat]atrim=" + trimArgs + ",volume=" + firstVolumeExpr + ":eval=frame[acut];[1]adelay=1.0|1.0,volume=" + secondVolume + "[del1];" +
                "[acut][del1]amix=2:duration=longest " + quoteArgument(outputPath);
        this.progressCallback = progressCallback;
        // A null callback blocks the calling thread until ffmpeg ends, and the return code is not
        // kept.
        if (progressCallback == null) {
            com.arthenica.mobileffmpeg.FFmpeg.execute(command);
            return;
        }
        prepare();

        // Posting to the main looper starts the run after the constructor returns, on the main
        // thread.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                    @Override
                    public void apply(int i, String s) {
                        // Qualified with the outer instance because the constructor parameter of
                        // the same name hides the field.
                        if (AudioTrimMixTask.this.progressCallback != null) {
                            AudioTrimMixTask.this.progressCallback.onComplete(i, s);
                        }
                    }
                }, command);
            }
        }.sendEmptyMessage(0);
    }

    private static String quoteArgument(String value) {
        return "\"" + String.valueOf(value).replace("\"", "%22") + "\"";
    }

    @Override
    public void prepare() {
        super.prepare();
        com.arthenica.mobileffmpeg.Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                // Each statistics update reports a fixed value of 1; the statistics themselves are
                // not read.
                if (progressCallback != null) {
                    progressCallback.onProgress(Integer.parseInt("1"));
                }
            }
        });
    }
}
