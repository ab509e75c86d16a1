/*
 * Asks GetProductInfo on a new thread, with an optional category. A status "0" reply's items array
 * is parsed with Gson into ChargeInfo objects. Status "100027" gets a fixed message, other
 * statuses pass descinfo, and any failure gives network_error. The one-argument form passes an
 * empty category.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;

import org.json.JSONObject;

import java.util.List;

/**
 * The coin packages and VIP cards on sale (GetProductInfo).
 */
public class ProductInfoLoader extends ApiBase {

    public interface ProductCallback {
        void onSuccess(List<ChargeInfo> products);

        void onFailed(String errorText);
    }

    public ProductInfoLoader(Context context) {
        this.context = context;
    }

    /** The callback runs on a worker thread. */
    public void queryProductInfo(final ProductCallback callback) {
        // An empty category means no "category" key is sent at all.
        queryProductInfo("", callback);
    }

    /**
     * Only the products of one category ("coin", "vip", "svip", "char"); an empty category gives
     * the coin packages and VIP cards. The callback runs on a worker thread.
     */
    public void queryProductInfo(final String category, final ProductCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    // A null category makes isEmpty throw inside the try, so the caller gets
                    // network_error.
                    if (!category.isEmpty()) {
                        param.put("category", category);
                    }
                    JSONObject result = request(1011, "GetProductInfo", param);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // A reply with no items array throws here and ends in network_error. Items
                        // that do not fit ChargeInfo make Gson throw, with the same result.
                        List<ChargeInfo> products = new Gson().fromJson(result.getJSONArray("items").toString(),
                                new TypeToken<List<ChargeInfo>>() {
                                }.getType());
                        callback.onSuccess(products);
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
