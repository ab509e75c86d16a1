/*
 * First callback in the encode-then-share chain. When encoding succeeds and sharing is not
 * cancelled, it uploads the MP3 from the helper's temporary path and passes SyncStep as the next
 * step. An encode error ends the chain with no report.
 */
package com.telnelia.wzzyy.share2;

import android.content.Context;

import com.telnelia.wzzyy.data.MusicInfo;

class ShareStep implements ShareExporter.ResultCallback
{
    final ShareHelper shareHelper;
    final MusicInfo musicInfo;
    final Context context;

    ShareStep(ShareHelper helper, MusicInfo info, Context context) {
        this.shareHelper = helper;
        this.musicInfo = info;
        this.context = context;
    }

    @Override
    public void onSuccess() {
        if (!shareHelper.cancelled) {
            shareHelper.uploadMp3(musicInfo, shareHelper.getTmpPath(), new SyncStep(this),
                    context);
        }
    }

    @Override
    public void onError(String error) {
    }
}
