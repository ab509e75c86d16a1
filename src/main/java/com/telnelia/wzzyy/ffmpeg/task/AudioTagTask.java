/*
 * Runs one of two ffmpeg stream-copy jobs. One attaches an image to an audio file as an ID3v2.3
 * front cover; the other copies only the audio streams and drops the global metadata. With a null
 * callback the command runs synchronously on the calling thread and prepare() is skipped. With a
 * callback, prepare() runs, execution is posted to the main looper and started asynchronously, and
 * only the exit code decides between onSuccess and onFailed, each given an empty string.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

public class AudioTagTask extends FfmpegTask
{
    public AudioTagTask(String imagePath, String inputPath, final String outputPath, final ResultCallback callback) {
        // -map 0:0 -map 1:0 takes the first stream of each input, and -c copy avoids re-encoding.
        // The two metadata options on the video stream label the image as the front cover.
        command = " -i \"" + inputPath + "\" -i \"" + imagePath + "\" -map 0:0 -map 1:0 -c copy " +
                "-id3v2_version 3 -metadata:s:v title=\"Album cover\" -metadata:s:v comment=\"Cover (Front)\" \"" + outputPath + "\"";
        // On this path the caller blocks until ffmpeg finishes.
        if (callback == null) {
            com.arthenica.mobileffmpeg.FFmpeg.execute(command);
        } else {
            prepare();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                        @Override
                        public void apply(int code, String output) {
                            // Exit code 0 is success; the caller gets no ffmpeg output text either
                            // way.
                            if (code == 0) {
                                callback.onSuccess("");
                            } else {
                                callback.onFailed("");
                            }
                        }
                    }, command);
                }
            };
            handler.sendEmptyMessage(0);
        }
    }

    public AudioTagTask(String inputPath, final String outputPath, final ResultCallback callback) {
        // -map 0:a keeps every audio stream of the input and -map_metadata -1 strips global
        // metadata. -y overwrites an existing output, which the cover command above does not pass.
        command = " -i \"" + inputPath + "\" -map 0:a -codec:a copy -map_metadata -1" + " -y \"" + outputPath + "\"";
        if (callback == null) {
            com.arthenica.mobileffmpeg.FFmpeg.execute(command);
        } else {
            prepare();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    executeAsync(new com.arthenica.mobileffmpeg.util.ExecuteCallback() {
                        @Override
                        public void apply(int code, String output) {
                            if (code == 0) {
                                callback.onSuccess("");
                            } else {
                                callback.onFailed("");
                            }
                        }
                    }, command);
                }
            };
            handler.sendEmptyMessage(0);
        }
    }
}
