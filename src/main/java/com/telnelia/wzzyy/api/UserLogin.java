/*
 * On a new thread, sends account type, name and password with command 1002 through ApiBase.request
 * and maps the status of the answer to a callback. Status "0" hands the login to saveLogin before
 * onSuccess receives descinfo, and "100027" gets a fixed prompt. Any other status passes descinfo
 * to onFailed. Any exception, including a missing JSON key, gives the localized network_error
 * text.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;

import org.json.JSONObject;

/**
 * Logs in with an account and password (UserLogin); on success the session and profile are kept
 * in the user profile.
 */
public class UserLogin extends ApiBase {

    public interface UserLoginCallback {
        void onSuccess(String descInfo);

        void onFailed(String reason);
    }

    public UserLogin(Context context) {
        this.context = context;
    }

    /** authType is "email" or "telephone"; the callback runs on a worker thread. */
    public void login(final UserLoginCallback callback, final String authType, final String authName,
                      final String authPassword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject param = new JSONObject();
                    param.put("authtype", authType);
                    param.put("authname", authName);
                    param.put("authpassword", authPassword);
                    JSONObject result = request(1002, "UserLogin", param);
                    String status = result.getString("status");
                    if (status.equals("0")) {
                        // The last argument is "" here, where ThirdPartyLogin passes its
                        // authUnionid.
                        saveLogin(result, authType, authName, authPassword, "");
                        callback.onSuccess(result.getString("descinfo"));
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
