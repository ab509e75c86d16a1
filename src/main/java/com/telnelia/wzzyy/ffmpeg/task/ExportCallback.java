package com.telnelia.wzzyy.ffmpeg.task;

class ExportCallback implements com.arthenica.mobileffmpeg.util.ExecuteCallback
{
    final ExportHandler exportHandler;

    ExportCallback(ExportHandler handler) {
        this.exportHandler = handler;
    }

    @Override
    public void apply(int code, String output) {
        // Exit code 0 counts as success, and any other code reports a fixed export-failure
        // message. The ffmpeg output is not passed on.
        if (code == 0) {
            exportHandler.callback.onSuccess(exportHandler.outputPath);
        } else {
            exportHandler.callback.onFailed("导出MP4文件失败");
        }
    }
}
