/*
 * Builds a single ffmpeg concat input from a list of paths and reports back the output path the
 * caller chose, not ffmpeg's own result.
 */
package com.telnelia.wzzyy.SoundCloneManager.audio;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils;

import java.util.List;

/**
 * Joins audio files end to end with ffmpeg.
 */
public class AudioMerger {

    /** Concatenates files in list order into output; onSuccess gets output. */
    public static void mergeFiles(List<String> files, final String output, final ResultCallback callback) {
        // Paths are joined with '|'. For example, [a.mp3, b.mp3] gives "a.mp3|b.mp3", and an empty
        // list gives an empty string.
        StringBuilder joined = new StringBuilder();
        for (String file : files) {
            if (joined.length() > 0) {
                joined.append('|');
            }
            joined.append(file);
        }
        FfmpegUtils.concat(joined.toString(), output, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The result string from FfmpegUtils is dropped; the caller gets the output path
                // it passed in.
                callback.onSuccess(output);
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }
}
