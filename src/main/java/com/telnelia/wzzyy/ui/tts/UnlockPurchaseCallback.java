/*
 * Finishes an unlock bought with coins from the unlock dialog. On success it sets the track's
 * price to 0, so checkBgmUnlocked no longer blocks saving, and records the purchase by source: a
 * store track's id goes to the user profile and the pay state is synced, a local track is
 * uploaded. It then saves the download tasks, logs the purchase and makes the track the chosen
 * background music. A failed payment changes nothing.
 */
package com.telnelia.wzzyy.ui.tts;

import com.telnelia.wzzyy.coin.PayCallback;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.download.DownloadManager;
import com.telnelia.wzzyy.download.DownloadTask;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.f.format.MusicUploader;

class UnlockPurchaseCallback implements PayCallback {
    final UnlockDialogListener listener;
    UnlockPurchaseCallback(UnlockDialogListener listener){
        this.listener=listener;
    }
    @Override
    public void onSuccess(){
        UnlockDialogListener tmpListener=this.listener;
        DownloadTask task=tmpListener.task;
        task.price=0;
        if(task.taskFrom== DownloadTask.SourceType.Store){
            UserProfile.getInstance(tmpListener.activity).addMusicId(task.id);
            PayInfoManager.getInstance(tmpListener.activity).syncPayState("",null);
        }else if(task.taskFrom== DownloadTask.SourceType.Local){
            MusicUploader.getInstance(tmpListener.activity).uploadMusic(task);
        }
        DownloadManager.getInstance(tmpListener.activity).saveTasks();
        Analytics.logEventWithLabel(tmpListener.activity,"Music_Coin_Consume", task.name);
        AppSettings.getInstance(tmpListener.activity).setBackgroundMusicName(task.name);
    }

    @Override
    public void onFailed(){

    }
}
