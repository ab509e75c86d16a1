/*
 * Joins several audio files into one with ffmpeg's concat protocol and stream copy. With a null
 * callback the command runs synchronously inside the constructor. Otherwise prepare registers a
 * statistics listener and a main-looper Handler starts the run through executeAsync, mapping the
 * return code to the callback's onSuccess or onFailed.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

public class ConcatTask extends FfmpegTask {


    /**
     * @param inputPaths 输入文件列表,以|分割
     * @param outputPath 输出文件
     */
    public ConcatTask(String inputPaths, String outputPath, ResultCallback callback) {
        // Inputs are joined by | inside the concat protocol, and streams are copied without
        // re-encoding, so all inputs must share one codec. The output path is quoted.
        this.command = " -i \"concat:" + inputPaths + "\" -acodec copy -y \"" + outputPath + "\"";
        // FFmpeg.execute runs the command on the calling thread and returns only when it ends. Its
        // return code is discarded, so this path reports nothing.
        if (callback == null) {
            com.arthenica.mobileffmpeg.FFmpeg.execute(command);
        } else {
            prepare();
            Handler mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage( Message msg ) {
                    super.handleMessage(msg);
                    executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                        @Override
                        public void apply(int returnCode, String output) {
                            // Only 0 counts as success; onSuccess gets an empty string, and any
                            // other code gets onFailed with a fixed message instead of ffmpeg's
                            // output.
                            if (returnCode == 0) {
                                callback.onSuccess("");
                            } else {
                                callback.onFailed("导出MP4文件失败");
                            }
                        }
                    }, command);
                }
            };
            mHandler.sendEmptyMessage(0);
        }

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
