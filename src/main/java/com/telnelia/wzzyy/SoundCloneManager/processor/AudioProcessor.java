/*
 * Each job formats an ffmpeg argument string and starts a CustomCommandTask on the input file.
 * adapt bridges FfmpegUtils' progress callback to the tool's own listener, passing progress and
 * the final code and message through unchanged.
 */
package com.telnelia.wzzyy.SoundCloneManager.processor;

import com.telnelia.wzzyy.ffmpeg.task.CustomCommandTask;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;

import java.util.Locale;

/**
 * ffmpeg jobs of the pause-shortening tool. Both return at once and report through the listener;
 * code 0 means success.
 */
public class AudioProcessor {

    public interface ProcessListener {
        void onProgress(int percentage);

        void onFinished(int code, String message);
    }

    /**
     * Cuts every pause longer than thresholdSeconds (seconds as text, e.g. "0.25") down to that
     * length, writing output.
     */
    public static void shortenAudio(String thresholdSeconds, String input, String output, ProcessListener listener) {
        // The same value sets stop_duration and stop_silence, so with "0.25" a 2 s pause is cut
        // back to 0.25 s. Sound below -45 dB counts as silence. -y overwrites output, and the
        // quotes keep paths that contain spaces whole.
        String args = String.format(Locale.US,
                "-af silenceremove=stop_periods=-1:stop_duration=%s:stop_silence=%s:stop_threshold=-45dB -y \"%s\"",
                thresholdSeconds, thresholdSeconds, output);
        // The task object is not kept; results arrive only through the listener.
        new CustomCommandTask(input, args, adapt(listener));
    }

    /** Decodes input to raw 16 kHz mono 16-bit PCM at pcmOutput, as the save dialog expects. */
    public static void recordAudio(String input, String pcmOutput, ProcessListener listener) {
        // s16le output has no header, so a reader must already know the rate and channel count,
        // here 16000 and 1.
        String args = String.format(Locale.US, "-f s16le -acodec pcm_s16le -ac 1 -ar 16000 -y \"%s\"", pcmOutput);
        new CustomCommandTask(input, args, adapt(listener));
    }

    private static FfmpegUtils.ProgressCallback adapt(final ProcessListener listener) {
        return new FfmpegUtils.ProgressCallback() {
            @Override
            public void onProgress(int percent) {
                listener.onProgress(percent);
            }

            @Override
            public void onComplete(int result, String message) {
                listener.onFinished(result, message);
            }
        };
    }
}
