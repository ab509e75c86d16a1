package com.telnelia.wzzyy.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Full-screen ad shown on start and on return. No ad network is reached from this build, so no ad
 * ever fills the place: the listener is told at once that the splash is over (onDismiss).
 */
public class SplashAd extends BaseAd {

    public SplashAd(Context context, AdListener listener) {
        super(context, listener);
    }

    @Override
    public void show(Activity activity, ViewGroup adPlace, View adTemplate) {
        // With no listener there is no one to tell, so nothing is posted.
        if (listener == null) {
            return;
        }
        // Posting lets show return before onDismiss runs. A caller that moves on in onDismiss does
        // so on the main thread, after its own show call has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDismiss();
            }
        });
    }
}
