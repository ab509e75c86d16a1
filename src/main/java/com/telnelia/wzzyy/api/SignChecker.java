/*
 * Sends the given status to CheckSign on a new thread. Reply status "0" passes issign to
 * onSuccess. Status "100027" gets a fixed message, other statuses pass descinfo, and any exception
 * gives network_error.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

import org.json.JSONObject;

/**
 * The daily sign-in (CheckSign): status "0" asks whether today is signed, "1" signs today. The
 * answer is issign, "1" when today is signed.
 */
public class SignChecker extends ApiBase {

    public SignChecker(Context context) {
        this.context = context;
    }

    /** The callback runs on a worker thread. */
    public void checkSignByDay(final ResultCallback callback, final String status) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    // Here status is still the caller's argument ("0" or "1").
                    param.put("status", status);
                    JSONObject result = request(1029, "CheckSign", param);
                    // This local has the same name and shadows the argument. From here on, status
                    // means the server's reply status.
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        callback.onSuccess(result.getString("issign"));
                    } else if (status.equals("100027")) {
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(result.getString("descinfo"));
                    }
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
