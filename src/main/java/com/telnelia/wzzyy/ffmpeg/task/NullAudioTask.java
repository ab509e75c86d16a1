package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class NullAudioTask extends FfmpegTask{

    private float level;
    /**
     * There is no -y, so an existing output file is not overwritten automatically.
     */
    String nullFormat = "-f lavfi -t %s -i anullsrc %s";
    private int unusedIndex = 0;
    private String sourcePath = inputPath;
    private String output;

    public NullAudioTask(String duration, String output, FfmpegUtils.ProgressCallback progressCallback){
        this.output = output;
        this.progressCallback = progressCallback;

        // duration is inserted as given and is read by -t as seconds.
        command = String.format(nullFormat, duration, output);

        prepare();

        new Handler(Looper.getMainLooper()){
            public void handleMessage(Message msg){
                super.handleMessage(msg);

                executeAsync((com.arthenica.mobileffmpeg.o.e_2) (rc, result) -> {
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
        Config.e(new com.arthenica.mobileffmpeg.m() {
            @Override
            public void a(com.arthenica.mobileffmpeg.l statistics) {
                statistics.d();

                if(progressCallback != null){
                    // Reports the fixed value 1 on every statistics update.
                    progressCallback.onProgress(Integer.parseInt("" + 1));
                }
            }
        });
    }

}
