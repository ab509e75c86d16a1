// Stand-in for the Xiaomi game SDK's MiCommplatform (com.xiaomi.gamecenter.appjoint, not served; log-in
// and payment must not be rebuilt here): a log-in is refused (code -102, log-in failed) and a payment
// answers unpaid (code -4000, payment failed), each on the main thread; no account is ever logged in.
package com.xiaomi.gamecenter.appjoint;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

public class MiCommplatform {

    public static final int LOGIN_FAILED = -102;
    public static final int PAY_FAILED = -4000;

    private static MiCommplatform instance;

    private MiCommplatform() {
    }

    public static synchronized MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** The account logged in; always null, as no log-in succeeds. */
    public MiAccountInfo getLoginInfo() {
        return null;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener, int loginType, String accountType, String extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(LOGIN_FAILED, null);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener, String payType, String extra) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(PAY_FAILED, "payment not available");
            }
        });
    }
}
