/*
 * Success step that UploadAfterCheck passes to uploadThenRun. It reaches back through SyncStep and
 * ShareStep to open the share dialog for the original MusicInfo.
 */
package com.telnelia.wzzyy.share2;

class ShareAfterCheck implements ShareExporter.SuccessCallback
{
    final UploadAfterCheck uploadAfterCheck;

    ShareAfterCheck(UploadAfterCheck check) {
        this.uploadAfterCheck = check;
    }

    @Override
    public void onSuccess() { // Shows share dialog
        uploadAfterCheck.syncStep.shareStep.shareHelper
                .showShareDialog(uploadAfterCheck.syncStep.shareStep.musicInfo);
    }
}
