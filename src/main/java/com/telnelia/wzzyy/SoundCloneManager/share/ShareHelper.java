/*
 * Shares a work's link through the system chooser. If the work already has a server id and a share
 * link, it is shared at once. Otherwise CloudSyncManager publishes it first and calls back into
 * share when that is done. share builds a plain-text ACTION_SEND intent from the title and the
 * best link it can find.
 */
package com.telnelia.wzzyy.SoundCloneManager.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telnelia.wzzyy.SoundCloneManager.cloud.CloudSyncManager;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;

/**
 * Shares a work's link through the system share sheet, publishing the work first when it is not
 * in the cloud yet.
 */
public class ShareHelper {

    private final Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper getInstance(Context context) {
        return new ShareHelper(context);
    }

    public void loadShare(final AudioBean work, String type, int status, final Activity activity) {
        // The upload is skipped only when both hold: a non-zero workId and a non-empty shareUrl. A
        // work with a link but workId 0 is uploaded again.
        if (work.workId != 0 && work.shareUrl != null && !work.shareUrl.isEmpty()) {
            share(work, activity);
            return;
        }
        // The share sheet opens once the published work has its link.
        CloudSyncManager.getInstance(activity).uploadWork(work, type, status, activity, new Runnable() {
            @Override
            public void run() {
                share(work, activity);
            }
        });
    }

    static void share(AudioBean work, Activity activity) {
        // The link is picked in this order: shareUrl if it is non-empty, else playUrl if it is
        // non-null (even when empty), else audioUrl, which may be null.
        String link = work.shareUrl != null && !work.shareUrl.isEmpty() ? work.shareUrl
                : work.playUrl != null ? work.playUrl : work.audioUrl;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, work.title);
        // Title "Song" with link "u" gives "Song u". A null title gives just the link. When both
        // are null the text is empty.
        intent.putExtra(Intent.EXTRA_TEXT, (work.title == null ? "" : work.title + " ") + (link == null ? "" : link));
        // Starting the chooser needs an Activity, which is why share takes the activity and not
        // the stored context.
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
