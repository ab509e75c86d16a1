/*
 * Produces silent audio of the given duration at the output path from the anullsrc lavfi source,
 * running the command from a main-looper message and forwarding the result to onComplete.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class NullAudioTask extends FfmpegTask{

    private float level;
    /**
     * -t before -i limits the generated input, so duration, such as 5 or 00:00:05, sets the file
     * length; anullsrc uses its default rate and layout here.
     */
    String nullFormat = "-f lavfi -t %s -i anullsrc \"%s\"";
    private int unusedIndex = 0;
    private String sourcePath = inputPath;
    private String output;

    public NullAudioTask(String duration, String output, FfmpegUtils.ProgressCallback progressCallback){
        this.output = output;
        this.progressCallback = progressCallback;

        command = String.format(nullFormat, duration, output);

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
                // Progress is reported as a constant 1 on each statistics update.
                statistics.getTime();

                if(progressCallback != null){
                    progressCallback.onProgress(Integer.parseInt("" + 1));
                }
            }
        });
    }

}
