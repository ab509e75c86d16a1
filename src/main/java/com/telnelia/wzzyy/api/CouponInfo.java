/*
 * Calls GetCouponInfo on a new thread with no parameters. The whole reply goes to onSuccess on
 * status "0". Status "100027" gets a fixed message, other statuses get descinfo, and any exception
 * gives network_error.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

import org.json.JSONObject;

/**
 * The coupons on offer (GetCouponInfo), as the answer's JSON (coupo).
 */
public class CouponInfo extends ApiBase {

    public CouponInfo(Context context) {
        this.context = context;
    }

    /** The callback runs on a worker thread. */
    public void queryCouponInfo(final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    JSONObject result = request(1028, "GetCouponInfo", param);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // The whole reply is passed as a string for the caller to parse.
                        callback.onSuccess(result.toString());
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
