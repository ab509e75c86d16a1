/*
 * Builds a video from a looped still image and an audio track. Because -shortest stops at the
 * shortest input and the looped image never ends, the output ends with the audio. ExportHandler
 * then runs the command from the main looper and reports the output path on success.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Handler;
import android.os.Looper;

import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

public class ImageVideoTask extends FfmpegTask
{
    public ImageVideoTask(String imagePath, String audioPath, final String outputPath, final ResultCallback callback) {
        command = "-loop 1 -i " + "\"" + imagePath + "\"" + " -i " + "\"" + audioPath + "\"" +
                " -s  \"480*480\" -pix_fmt yuvj420p -shortest -y \"" + outputPath + "\"";
        prepare();
        Handler handler = new ExportHandler(this, Looper.getMainLooper(), callback, outputPath);
        handler.sendEmptyMessage(0);
    }
}
