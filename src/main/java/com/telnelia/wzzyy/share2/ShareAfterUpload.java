package com.telnelia.wzzyy.share2;

// Called when uploading is done before showing the share dialog
class ShareAfterUpload implements ShareExporter.SuccessCallback
{
    final SyncStep syncStep;

    ShareAfterUpload(SyncStep step) {
        this.syncStep = step;
    }

    @Override
    public void onSuccess() { // Shows share dialog
        syncStep.shareStep.shareHelper.showShareDialog(syncStep.shareStep.musicInfo);
    }
}
