package com.telnelia.wzzyy.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;


/**
 * Video ad watched to unlock a feature, loaded once its screen is set with setActivity. No ad
 * network is reached from this build, so no video loads: the listener gets onError (code -1,
 * nothing to show) and neither onReward nor onDismiss, which callers take as the video watched.
 */
public class MusicAd extends BaseAd {

    public MusicAd(Context context, AdListener listener) {
        super(context, listener);
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // The error is posted, not called directly. It therefore arrives on the main thread, and
        // only after setActivity has returned, whatever thread the caller is on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Uses the listener inherited from BaseAd. There is no null check here, unlike
                // SplashAd.
                listener.onError("暂无广告", -1);
            }
        });
    }
}
