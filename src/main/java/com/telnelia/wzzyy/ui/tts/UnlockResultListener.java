package com.telnelia.wzzyy.ui.tts;

import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.f.format.MusicUploader;
import com.telnelia.wzzyy.pay.PayInfoManager;

/**
 * On a successful unlock, the price is set to 0 so checkMusicUnlocked lets the track through next
 * time. Store tracks are recorded as unlocked for the user, local tracks are uploaded, and the
 * track becomes the selected background music.
 */
class UnlockResultListener implements PayCallback {
    final UnlockDialogListener dialogListener;

    UnlockResultListener(UnlockDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onSuccess() {
        DownloadTask task = dialogListener.task;
        task.price = 0;
        if (task.taskFrom == DownloadTask.SourceType.Store) {
            UserProfile profile = UserProfile.getInstance(dialogListener.activity);
            profile.addMusicId(dialogListener.task.id);
            PayInfoManager.getInstance(dialogListener.activity).syncPayState("", null);
        } else if (task.taskFrom == DownloadTask.SourceType.Local) {
            MusicUploader uploader = MusicUploader.getInstance(dialogListener.activity);
            uploader.upload(task);
        }
        DownloadManager.getInstance(dialogListener.activity).saveTasks();
        Analytics.logEvent(dialogListener.activity, "Music_Coin_Consume", task.name);
        AppSettings.getInstance(dialogListener.activity)
                .setBackgroundMusicName(task.name);
    }

    @Override
    public void onFailed() {
    }
}
