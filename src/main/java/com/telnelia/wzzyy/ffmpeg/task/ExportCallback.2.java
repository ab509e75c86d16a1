package com.telnelia.wzzyy.ffmpeg.task;

class ExportCallback implements com.arthenica.mobileffmpeg.o.e_2 {
    final ExportHandler exportHandler;

    ExportCallback( ExportHandler exportHandler ) {
        this.exportHandler = exportHandler;
    }

    @Override
    public void a(int returnCode, String output) {
        // Only return code 0 counts as success. Any other code reports the fixed failure text, and
        // the ffmpeg output is not passed on.
        if (returnCode == 0) {
            exportHandler.callback.onSuccess(exportHandler.outputPath);
        } else {
            exportHandler.callback.onFailed("导出MP4文件失败");
        }
    }
}
