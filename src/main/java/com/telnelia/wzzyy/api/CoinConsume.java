/*
 * Sends the amount, a description and a type to ConsumeCoins on a new thread. Status "0" passes
 * back the remaining balance from "coins". Status "100027" gets a fixed message. Other statuses
 * pass descinfo, and any exception gives network_error.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;

import org.json.JSONObject;

/**
 * Spends coins of the account (ConsumeCoins); the answer is the balance left.
 */
public class CoinConsume extends ApiBase {

    public interface CoinConsumeCallback {
        void onSuccess(String coinBalance);

        void onFailed(String info);
    }

    public CoinConsume(Context context) {
        this.context = context;
    }

    /** The callback runs on a worker thread. */
    public void consumeCoins(final CoinConsumeCallback callback, final String consumeCoins,
                             final String descInfo, final String consumeType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    // All three values are sent exactly as the caller gives them, as strings.
                    param.put("consumecoins", consumeCoins);
                    param.put("descinfo", descInfo);
                    param.put("consumetype", consumeType);
                    JSONObject result = request(1009, "ConsumeCoins", param);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // If the reply has no "coins" field, getString throws and the caller gets
                        // network_error, not onSuccess.
                        callback.onSuccess(result.getString("coins"));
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
