/*
 * Success step of uploadLrc. Unless sharing was cancelled, it uploads share data and leaves
 * opening the share dialog to ShareAfterCheck.
 */
package com.telnelia.wzzyy.share2;

class UploadAfterCheck implements ShareExporter.SuccessCallback
{
    final SyncStep syncStep;

    UploadAfterCheck(SyncStep step) {
        syncStep = step;
    }

    @Override
    public void onSuccess() { // Starts upload-then-run step
        if (!syncStep.shareStep.shareHelper.cancelled) {
            syncStep.shareStep.shareHelper.uploadThenRun(syncStep.shareStep.musicInfo, new ShareAfterCheck(this));
        }
    }
}
