/*
 * On a new thread, packs the eleven account fields into a param object, sends it with command 1004
 * through ApiBase.request, and turns the status of the answer into a callback call. Status "0"
 * first hands the answer and the credentials to saveLogin, then reports the server's descinfo.
 * Status "100027" gets a fixed message, and any other status passes descinfo on. Every exception,
 * whether from the network or from a missing JSON key, ends in the localized network_error text,
 * so callers never see a raw error.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;

import org.json.JSONObject;

/**
 * Logs in by phone code ("SMS") or a WeChat / QQ / Xiaomi account (ThirdPartyLogin); an account
 * seen for the first time is created. On success the session and profile are kept in the user
 * profile.
 */
public class ThirdPartyLogin extends ApiBase {

    public interface ThirdPartyLoginCallback {
        void onSuccess(String descInfo);

        void onFailed(String reason);
    }

    public ThirdPartyLogin(Context context) {
        this.context = context;
    }

    /** The callback runs on a worker thread. */
    public void thirdPartyLogin(final ThirdPartyLoginCallback callback, final String authType,
                                final String authName, final String authPassword, final String name,
                                final String sex, final String qq, final String telephone,
                                final String weixin, final String email, final String photo,
                                final String authUnionid) {
        // Each call starts its own thread and returns at once, so two quick taps send two separate
        // requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    param.put("authtype", authType);
                    param.put("authname", authName);
                    param.put("authpassword", authPassword);
                    param.put("name", name);
                    param.put("sex", sex);
                    param.put("qq", qq);
                    param.put("telephone", telephone);
                    param.put("weixin", weixin);
                    param.put("email", email);
                    param.put("photo", photo);
                    param.put("authunionid", authUnionid);
                    JSONObject result = request(1004, "ThirdPartyLogin", param);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // saveLogin runs before onSuccess, so the callback fires only after the
                        // answer and credentials have been handed over.
                        saveLogin(result, authType, authName, authPassword, authUnionid);
                        callback.onSuccess(result.getString("descinfo"));
                    } else if (status.equals("100027")) {
                        // This status gets a fixed Chinese prompt to check permissions or update
                        // the app instead of the server's descinfo.
                        callback.onFailed("请检查权限或升级版本");
                    } else {
                        callback.onFailed(result.getString("descinfo"));
                    }
                } catch (Exception e) {
                    // Also reached when status or descinfo is absent, because org.json's getString
                    // throws JSONException for a missing key.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
