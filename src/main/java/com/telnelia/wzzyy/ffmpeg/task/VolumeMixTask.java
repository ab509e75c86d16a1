/*
 * Combines a first media file with a second input's audio. It probes the first input for an audio
 * stream. If it has one, both audio tracks are volume-scaled and mixed under the first input's
 * video; if not, video is copied and the audio, which ffmpeg's default stream selection takes from
 * the second input, is encoded to AAC. The constructor then runs prepare() and posts execution to
 * the main looper, reporting progress and the exit code through progressCallback.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

import java.util.Iterator;

public class VolumeMixTask extends FfmpegTask
{
    private float volume;
    /**
     * The first input's audio gets volumeArg and the second is fixed at 1.5. amix with
     * duration=first ends at the first input's length, and -map 0:v:0 copies the first input's
     * first video stream.
     */
    final String volumeFormat = "-i %s -i %s -filter_complex [0:a]volume=%s[a1];[1:a]volume=1.5[a2];" +
            "[a1][a2]amix=inputs=2:duration=first[aout] -map [aout] -c:v copy -map 0:v:0 %s";
    /**
     * Paths in both formats are unquoted, so they must not contain spaces or they split into
     * several arguments.
     */
    final String copyFormat = "-i %s -i %s -c:v copy -c:a aac -strict experimental %s";
    private int unusedIndex = 0;
    private String sourcePath;
    private String targetPath;

    public VolumeMixTask(String inputPath, String volumeArg, String secondInput, String outputArg, FfmpegUtils.ProgressCallback callback) {
        sourcePath = inputPath;
        targetPath = outputArg;
        progressCallback = callback;
        mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);
        boolean hasAudio = false;
        // The loop stops at the first stream whose type is audio, so a video-only file leaves
        // hasAudio false.
        Iterator streams = mediaInfo.getStreams().iterator(); // has audio?

        while(streams.hasNext()) {
            com.arthenica.mobileffmpeg.StreamInformation stream = (com.arthenica.mobileffmpeg.StreamInformation)streams.next();
            if (stream.getType().equals("audio")) {
                hasAudio = true;
                break;
            }
        }

        if (hasAudio) {
            // outputArg is placed last in both formats and acts as the output path.
            command = String.format(volumeFormat, new Object[]{inputPath, secondInput, volumeArg, outputArg});
        } else {
            command = String.format(copyFormat, new Object[]{inputPath, secondInput, outputArg});
        }

        prepare();
        Handler handler = new Handler(Looper.getMainLooper()) { // Runs the command from the main looper
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                    public void apply(int code, String output) {
                        if (progressCallback != null) {
                            progressCallback.onComplete(code, output);
                        }

                    }
                }, command);
            }
        };
        handler.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics log) {
                log.getTime();
                // Each statistics report calls onProgress with the fixed value 1.
                if (progressCallback != null) {
                    progressCallback.onProgress(Integer.parseInt("1"));
                }
            }
        });
    }
}
