/*
 * Converts an input file to raw headerless PCM: signed 16-bit little-endian, mono, 16000 Hz. With
 * a null callback the command runs synchronously in the constructor and no listener is set.
 * Otherwise prepare registers a statistics listener and a main-looper Handler starts the run
 * through executeAsync, ending in progressCallback.onComplete.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

public class PcmConvertTask extends FfmpegTask {


    public PcmConvertTask(String inputPath, String outputPath, ProgressCallback callback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.progressCallback = callback;
        // -y comes first so an existing output file is overwritten without a prompt; both paths
        // are quoted so spaces are safe.
        this.command = " -y -i \"" + inputPath + "\" -acodec pcm_s16le -f s16le -ac 1 -ar 16000 \"" + outputPath + "\"";
        // The synchronous branch skips prepare, so statistics are not reset and no listener is
        // registered.
        if (progressCallback == null) {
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
                            if (progressCallback != null) {
                                progressCallback.onComplete(returnCode, output);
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
