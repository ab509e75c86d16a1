package com.telnelia.wzzyy.ui.tts;

import android.app.Activity;
import android.content.Intent;

import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.ui.bgmusic.SelectMusicActivity;

/**
 * Handles the unlock dialog of TTsSettingsActivity and TTsSettingsActivity2: choice 0 pays coins to
 * unlock the track, choice 1 marks the mix stale and opens the music list; any other choice does
 * nothing.
 */
class UnlockDialogListener implements DialogUtils.ChoiceCallback{
    /**
     * The screen that showed the dialog: a TTsSettingsActivity or a TTsSettingsActivity2.
     */
    final Activity activity;
    final DownloadTask task;
    UnlockDialogListener(TTsSettingsActivity activity, DownloadTask task){
        this.activity=activity;
        this.task=task;
    }

    UnlockDialogListener(TTsSettingsActivity2 activity, DownloadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onChoice(int id){
        if(id==0){
            PayCallback callback=activity instanceof TTsSettingsActivity
                    ? new UnlockPurchaseCallback(UnlockDialogListener.this)
                    : new UnlockResultListener(UnlockDialogListener.this);
            CoinConsumer.getInstance(activity).consume(null, task.price, "解锁音乐", CoinConsumer.TYPE_5, callback);
        }else if(id==1){
            // Clears the mix and resets the player, because another track is about to be chosen.
            if(activity instanceof TTsSettingsActivity){
                TTsSettingsActivity settings=(TTsSettingsActivity)activity;
                settings.mixReady=false;
                // 重置播放状态
                settings.updatePlayState(2);
            }else{
                TTsSettingsActivity2 settings=(TTsSettingsActivity2)activity;
                settings.mixUpToDate=false;
                settings.updatePlayState(2);
            }
            Intent intent=new Intent(activity, SelectMusicActivity.class);
            activity.startActivityForResult(intent,1000);
        }
    }
}
