/*
 * Runs after the MP3 upload succeeds and deletes the temporary file even if sharing was cancelled.
 * Unless cancelled, it then uploads share data with ShareAfterUpload when localPath is not a local
 * file, or calls uploadLrc with UploadAfterCheck. onError ends the chain silently.
 */
package com.telnelia.wzzyy.share2;


import com.telnelia.wzzyy.common.FileUtils;

class SyncStep implements ShareExporter.ResultCallback
{
    final ShareStep shareStep;

    SyncStep(ShareStep step) {
        this.shareStep = step;
    }

    @Override
    public void onSuccess() {
        FileUtils.delete(shareStep.shareHelper.getTmpPath());
        if (!shareStep.shareHelper.cancelled) {
            if (!FileUtils.isLocalFile(shareStep.musicInfo.localPath)) {
                if (!shareStep.shareHelper.cancelled) {
                    shareStep.shareHelper.uploadThenRun(shareStep.musicInfo, new ShareAfterUpload(this));
                }
            } else {
                shareStep.shareHelper.uploadLrc(shareStep.musicInfo, new UploadAfterCheck(this));
            }
        }
    }

    @Override
    public void onError(String error) {
    }
}
