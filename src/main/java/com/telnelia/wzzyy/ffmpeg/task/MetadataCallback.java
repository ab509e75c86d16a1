package com.telnelia.wzzyy.ffmpeg.task;

import com.telnelia.wzzyy.common.FileUtils;

class MetadataCallback implements com.arthenica.mobileffmpeg.util.ExecuteCallback
{
    final MetadataHandler metadataHandler;

    MetadataCallback(MetadataHandler handler) {
        this.metadataHandler = handler;
    }

    @Override
    public void apply(int code, String output) {
        FfmpegTask task = metadataHandler.metadataTask;
        if (task.progressCallback != null) {
            // Replacement happens only when a progress callback exists, and only when the
            // exit code shows success. The input is then deleted and replaced by the temp output.
            if (task.usesTempOutput && code == 0) {
                FileUtils.deleteFile(metadataHandler.inputPath);
                FileUtils.moveFile(task.outputPath, metadataHandler.inputPath);
            }
            task.progressCallback.onComplete(code, output);
        }
    }
}
