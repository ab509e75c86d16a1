/*
 * Completes a paid music unlock. On success the task's score drops to 0, so its row then shows the
 * unlocked subtitle. A Store task's id is recorded in the user profile and pay state is synced,
 * while a Local task goes to MusicUploader. Task changes are saved, the purchase is logged, the
 * track becomes background music and the adapter's listener is told; a failed payment changes
 * nothing.
 */
package com.telnelia.wzzyy.ui.adapter;

import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.f.format.MusicUploader;
import com.telnelia.wzzyy.pay.PayInfoManager;

class UnlockPurchaseListener implements PayCallback {
    final UnlockDialogListener dialogListener;

    UnlockPurchaseListener(UnlockDialogListener dialogListener) {
        this.dialogListener = dialogListener;

    }

    @Override
    public void onSuccess() {
        UnlockClickListener clickListener = dialogListener.clickListener;
        DownloadTask task = clickListener.item;
        task.score = 0;
        if (task.taskFrom == DownloadTask.SourceType.Store) {
            UserProfile.getInstance(clickListener.adapter.context).addMusicId(task.id);
            PayInfoManager.getInstance(clickListener.adapter.context).syncPayState("", null);
        } else if (task.taskFrom == DownloadTask.SourceType.Local) {
            MusicUploader.getInstance(clickListener.adapter.context).uploadMusic(task);
        }
        // Persists the zeroed score so the unlock survives a reload.
        DownloadManager.getInstance(clickListener.adapter.context).saveTasks();
        Analytics.logEventWithLabel(clickListener.adapter.context,
                "Music_Coin_Consume", task.name);
        AppSettings.getInstance(clickListener.adapter.context).setBackgroundMusicName(task.name);
        clickListener.adapter.listener.onDataChanged();
    }

    @Override
    public void onFailed() {
    }
}
