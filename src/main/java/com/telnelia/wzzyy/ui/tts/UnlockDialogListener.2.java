package com.telnelia.wzzyy.ui.tts;

import android.content.Intent;

import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.ui.bgmusic.SelectMusicActivity;

/**
 * Handles the unlock dialog. Choice 0 pays coins for the track, choice 1 opens music selection and
 * marks the mix stale, and any other choice does nothing.
 */
class UnlockDialogListener implements DialogUtils.ChoiceCallback {
    final TTsSettingsActivity2 activity;
    final DownloadTask task;

    UnlockDialogListener(TTsSettingsActivity2 activity, DownloadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onChoice(int choice) {
        if (choice == 0) {
            CoinConsumer coin = CoinConsumer.getInstance(activity);
            coin.consume(null, task.price, "解锁音乐",
                    CoinConsumer.TYPE_5, new UnlockResultListener(this));
        } else if (choice == 1) {
            activity.mixUpToDate = false;
            activity.updatePlayState(2);
            Intent intent = new Intent(activity, SelectMusicActivity.class);
            activity.startActivityForResult(intent, 1000);
        }
    }
}
