/*
 * Writes the audio of a time range of a media file to the target path, dropping video, as one
 * FFmpeg command started from a main-looper message; the result goes to onComplete.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class ExtractAudioTask extends FfmpegTask{

    /**
     * -ss and -to come before -i, so both are positions in the input; -vn drops video so only audio
     * is written.
     */
    final String extractFormat = "-ss %s -to %s -i '%s' -vn '%s' -y";

    private String sourcePath;
    private String targetPath;
    private float startSec;
    private float endSec;

    private float durationMs = 1000;

    private final static int MSG_START = 0;
    private final static int MSG_END = 1;
    private final static int MSG_ERROR = 2;
    private final static int MSG_DONE = 3;

    public final static int MODE_COPY = 1;

    public final static int MODE_EXTRACT = 0;

    public ExtractAudioTask(String inputPath, String outputPath, float startSec, float endSec, FfmpegUtils.ProgressCallback progressCallback){

        sourcePath = inputPath;
        this.targetPath = outputPath;
        // The constructor takes milliseconds and stores seconds: 2500 and 7000 become 2.5 and 7.0,
        // formatted as -ss 2.5 -to 7.0.
        this.startSec = startSec/1000;
        this.endSec = endSec/1000;
        this.progressCallback = progressCallback;

        mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);

        // The handler field is initialized before this body runs, so posting works here; the
        // command starts once the main looper handles MSG_START.
        handler.sendEmptyMessage(MSG_START);

        prepare();
    }

    final Handler handler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg){
            // Only MSG_START has a case, so other message codes are ignored.
            switch (msg.what){
                case MSG_START:
                    command = String.format(extractFormat, startSec+"", endSec+"", sourcePath, targetPath);
                    durationMs = endSec - startSec;
                    executeAsync((rc, result) -> {
                        if(progressCallback != null) {
                            progressCallback.onComplete(rc, result);
                        }
                    }, command);
                    break;
            }
        }
    };

    @Override
    public void prepare() {
        super.prepare();
        // Because this statistics callback is empty, the task reports only completion and never
        // progress.
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics statistics) {
            }
        });
    }

}
