/*
 * Renders the whole input's waveform into one width-by-height image with the showwavespic filter
 * in a fixed colour. The command runs from a main-looper message, and its result is handed to
 * onComplete.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class WaveformTask extends FfmpegTask{

    /**
     * -frames:v 1 writes a single frame, so the output is one still image; the size becomes
     * s=WIDTHxHEIGHT, for example s=600x188.
     */
    String waveformFormat = "-i \"%s\" -filter_complex showwavespic=s=%sx%s:colors=#2be8e6 -frames:v 1 \"%s\"";
    private int unusedIndex = 0;
    private String sourcePath;
    private String targetPath;
    private int height;
    private int width;

    public WaveformTask(String inputPath, String outputPath, int width, int height, FfmpegUtils.ProgressCallback progressCallback){

        this.sourcePath = inputPath;
        this.targetPath = outputPath;
        this.height = height;
        this.width = width;
        this.progressCallback = progressCallback;

        // The paths are quoted, so paths containing spaces stay whole in the command.
        command = String.format(waveformFormat, inputPath, width, height, outputPath);

        prepare();

        new Handler(Looper.getMainLooper()){
            public void handleMessage(Message msg){
                super.handleMessage(msg);

                executeAsync((rc, result) -> {
                    if(progressCallback != null){
                        progressCallback.onComplete(rc, result);
                    }
                }, command);
            }
        }.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
                // Each statistics update reports a constant 1, independent of the time read here.
                statistics.getTime();

                if(progressCallback != null){
                    progressCallback.onProgress(Integer.parseInt("" + 1));
                }
            }
        });
    }

}
