/*
 * Sends out_trade_no to GetOrderStatus on a new thread. Status "0" passes the orderstatus field to
 * onSuccess. Status "100027" gets a fixed message, other statuses pass descinfo, and any exception
 * gives network_error.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;

import org.json.JSONObject;

/**
 * Whether an order is paid (GetOrderStatus): the answer is its orderstatus, "2" once paid.
 */
public class OrderStatusQuery extends ApiBase {

    public OrderStatusQuery(Context context) {
        this.context = context;
    }

    /** The callback runs on a worker thread. */
    public void queryOrderStatus(final String outTradeNo, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    param.put("out_trade_no", outTradeNo);
                    JSONObject result = request(1013, "GetOrderStatus", param);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // The status comes back as a string, so callers compare it as text.
                        callback.onSuccess(result.getString("orderstatus"));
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
