/*
 * On a new thread, reads the current UserProfile singleton, copies its ten personal fields into a
 * param object and sends it with command 1007 through ApiBase.request. The status of the answer
 * picks the callback: "0" passes descinfo to onSuccess, "100027" gets a fixed message, and
 * anything else passes descinfo to onFailed. Any exception yields the network_error string.
 * Nothing is written back to the profile on success, so callers change the profile first and then
 * call this.
 */
package com.telnelia.wzzyy.api;

import android.content.Context;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.data.UserProfile;

import org.json.JSONObject;

/**
 * Sends the user profile's personal fields to the server (UpdateUserInfo).
 */
public class UpdateUserInfo extends ApiBase {

    public interface UpdateUserInfoCallback {
        void onSuccess(String descInfo);

        void onFailed(String errorText);
    }

    public UpdateUserInfo(Context context) {
        this.context = context;
    }

    /** The callback runs on a worker thread. */
    public void updateUserInfo(final UpdateUserInfoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read at send time on the worker thread, so profile edits made after this
                    // line are not sent.
                    UserProfile profile = UserProfile.getInstance(context);
                    JSONObject param = new JSONObject();
                    param.put("name", profile.name);
                    // String.valueOf makes sex text whatever its field type, matching the other
                    // string params.
                    param.put("sex", String.valueOf(profile.sex));
                    param.put("qq", profile.qq);
                    param.put("telephone", profile.telephone);
                    param.put("weixin", profile.weixin);
                    param.put("email", profile.email);
                    param.put("photo", profile.photo);
                    param.put("province", profile.province);
                    param.put("city", profile.city);
                    param.put("area", profile.area);
                    JSONObject result = request(1007, "UpdateUserInfo", param);
                    String status = result.getString("status");
                    if (status.equals("0")) {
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
