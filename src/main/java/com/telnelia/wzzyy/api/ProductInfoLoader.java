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
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = request(1011, "GetProductInfo", new JSONObject());
                    String status = result.getString("status");
                    if (status.equals("0")) {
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
