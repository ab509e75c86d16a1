package com.telnelia.wzzyy.ui.tts;

import android.content.Intent;

import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.ui.bgmusic.SelectMusicActivity;

/**
 * Handles the unlock dialog: choice 0 pays to unlock, choice 1 opens the music list; any other
 * choice does nothing.
 */
class UnlockDialogListener implements DialogUtils.ChoiceCallback{
    final TTsSettingsActivity activity;
    final DownloadTask task;
    UnlockDialogListener(TTsSettingsActivity activity, DownloadTask task){
        this.activity=activity;
        this.task=task;
    }
    @Override
    public void onChoice(int id){
        if(id==0){
            CoinConsumer.getInstance(activity).consume(null, task.price, "解锁音乐", CoinConsumer.TYPE_UNLOCK_MUSIC, new UnlockPurchaseCallback(UnlockDialogListener.this));
        }else if(id==1){
            // Clears the mix and resets the player, because another track is about to be chosen.
            activity.mixReady=false;
            // 重置播放状态
            activity.updatePlayState(2);
            Intent intent=new Intent(activity, SelectMusicActivity.class);
            activity.startActivityForResult(intent,1000);
        }
    }
}
