// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, not served; third-party log-in must not
// be rebuilt here): a log-in through a platform is refused, reported to the listener on the main
// thread as the SDK reports a missing platform app ("没有安装应用").
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Asks the platform for the user's profile: always refused. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                        new Throwable("错误码：2008 错误信息：没有安装应用"));
            }
        });
    }

    /** The platform app's answer; none comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
