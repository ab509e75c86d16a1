/*
 * Cuts the millisecond range from startTime to endTime out of an audio file with atrim and scales
 * it with the volume filter. It then runs that one command from a main-looper message and forwards
 * the result to onComplete. The two constructors differ only in the volume factor: the first uses
 * 1.0 and the second uses the caller's string.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class CutAudioTask extends FfmpegTask{

    /**
     * atrim takes its start and end in seconds. The input and output paths are quoted.
     */
    String cutFormat = "-i \"%s\" -af atrim=%s:%s,volume=%s \"%s\" -y";

    private int retries = 0;
    public CutAudioTask(String inputPath, String outputPath, int startTime, int endTime, FfmpegUtils.ProgressCallback progressCallback){
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.progressCallback = progressCallback;

        mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);
        // Dividing by 1000. yields a double, so 1500 and 4000 ms become atrim=1.5:4.0, and
        // volume=1.0 leaves the level unchanged.
        command = String.format(cutFormat, inputPath, startTime/1000., endTime/1000., 1.0, outputPath);

        prepare();

        // The command runs when the main looper handles this message, after the constructor has
        // built it and called prepare().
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

    public CutAudioTask(String inputPath, String volume, String outputPath, int startTime, int endTime, FfmpegUtils.ProgressCallback progressCallback){
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.progressCallback = progressCallback;

        mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);
        // volume is inserted verbatim, so it must be a valid volume filter value; for example, 0.5
        // halves the amplitude.
        command = String.format(cutFormat, inputPath, startTime/1000., endTime/1000., volume, outputPath);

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
            }
        });
    }

}
