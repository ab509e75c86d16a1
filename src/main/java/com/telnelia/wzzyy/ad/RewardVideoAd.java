package com.telnelia.wzzyy.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Video ad watched for a reward. No ad network is reached from this build, so no video loads: the
 * listener gets onError (code -1, nothing to show) and never onReward.
 */
public class RewardVideoAd extends BaseAd {

    public RewardVideoAd(Context context, AdListener listener) {
        super(context, listener);
    }

    public void loadAndShow(Activity activity, ViewGroup adPlace) {
        // activity and adPlace are not used. The error is posted so that it reaches the listener
        // on the main thread after loadAndShow has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError("暂无广告", -1);
            }
        });
    }
}
