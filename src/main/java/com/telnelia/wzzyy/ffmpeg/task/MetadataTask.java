/*
 * Copies a media file with a new description metadata tag, without re-encoding. With a null output
 * path it writes metadata.mp4 in the input's parent directory and sets usesTempOutput, so
 * MetadataCallback moves that file over the input after success. The constructor probes the input,
 * formats the command, runs prepare() and posts execution through MetadataHandler.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.common.FileUtils;

public class MetadataTask extends FfmpegTask
{
    /**
     * The paths and the description are quoted, so values with spaces stay single arguments.
     */
    String commandFormat = "-i \"%s\" -metadata description=\"%s\" -c copy \"%s\"";
    private int retryCount = 0;

    public MetadataTask(String inputPath, String description, String outputPath, FfmpegUtils.ProgressCallback callback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        if (outputPath == null) {
            this.outputPath = FileUtils.getParentDir(inputPath) + "metadata.mp4";
            usesTempOutput = true;
        }
        progressCallback = callback;
        mediaInfo = com.arthenica.mobileffmpeg.FFprobe.getMediaInformation(inputPath);
        command = String.format(commandFormat, new Object[]{inputPath, description, this.outputPath});
        prepare();
        MetadataHandler handler = new MetadataHandler(this, Looper.getMainLooper(), inputPath);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        // Registers an empty statistics callback in the shared Config, replacing any earlier one,
        // so progress reports during this run go nowhere.
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.StatisticsCallback() {
            @Override
            public void apply(com.arthenica.mobileffmpeg.Statistics log) {
            }
        });
    }
}
