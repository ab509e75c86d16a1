package com.telnelia.wzzyy.ffmpeg.task;

import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.common.FileUtils;

public class MetadataTask extends FfmpegTask
{
    /**
     * The description is not quoted, so a value with spaces splits into extra arguments.
     */
    String commandFormat = "-i %s -metadata description=%s -c copy %s";
    private int retryCount = 0;

    public MetadataTask(String inputPath, String description, String outputPath, FfmpegRunner.ProgressCallback callback) {
        inputFile = inputPath;
        this.outputFile = outputPath;
        // With no output path, the command writes next to the input as metadata.mp4, and the
        // callback later moves that file over the input.
        if (outputPath == null) {
            this.outputFile = FileUtils.getParentDir(inputPath) + "metadata.mp4";
            usesTempOutput = true;
        }
        progressCallback = callback;
        mediaInfo = com.arthenica.mobileffmpeg.e_2.c(inputPath);
        command = String.format(commandFormat, new Object[]{inputPath, description, this.outputFile});
        prepare();
        MetadataHandler handler = new MetadataHandler(this, Looper.getMainLooper(), inputPath);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void prepare() {
        super.prepare();
        // Installs a log callback that does nothing, replacing any callback left by an earlier
        // task.
        Config.e(new com.arthenica.mobileffmpeg.m() {
            @Override
            public void a(com.arthenica.mobileffmpeg.l log) {
            }
        });
    }
}
