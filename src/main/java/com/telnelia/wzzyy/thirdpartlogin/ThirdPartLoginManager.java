/*
 * Runs phone, WeChat and QQ log-ins against the app's account service and reports each outcome
 * through a LoginCallback. The WeChat and QQ entry points first ask the UMeng share SDK for the
 * user's platform profile. PlatformListener turns that profile into a ParamInfo and hands it to
 * loginByWeixin. Both loginByPhone and loginByWeixin store the caller's callback in one shared
 * field, then post a Message to a Handler whose handleMessage calls
 * ThirdPartyLogin.thirdPartyLogin. On success each path notifies the callback, posts a "login"
 * BusMessage under the "refresh" tag and asks PayInfoManager to sync pay state.
 */
package com.telnelia.wzzyy.thirdpartlogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.util.log.Logger;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.bl.bizinterface.model.ParamInfo;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.api.ThirdPartyLogin;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.ui.usercenter.BindMobileActivity;
import com.hwangjr.rxbus.RxBus;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdPartLoginManager {

    private static ThirdPartLoginManager instance;
    private Context context;

    /**
     * Lazily creates the single manager under the class lock; only the context from the very first
     * call is kept, and contexts passed later are ignored.
     */
    public static synchronized ThirdPartLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdPartLoginManager(context);
        }
        return instance;
    }

    private ThirdPartLoginManager(Context context) {
        this.context = context;
    }

    /**
     * 手机登录
     */
    public void loginByPhone(String phone, LoginCallback callback) {
        // The callback lives in a shared field and is only read when the server answers, so if a
        // second login starts before the first finishes, both results go to the newer callback.
        this.callback = callback;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = phone;
        // The Handler was built with the no-argument constructor while the manager was created, so
        // the login runs on the Looper of the thread that first called getInstance, and that
        // thread must have a Looper.
        phoneHandler.sendMessage(msg);
    }

    /**
     * Passes the phone number as most of thirdPartyLogin's string arguments, with "SMS" as the
     * first argument and the number followed by "wzzyy" as the third.
     */
    @SuppressLint("HandlerLeak")
    Handler phoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final String phone = (String) msg.obj;
            Logger.log("ThirdPartLogin","phoneHandler");
            ThirdPartyLogin tpl = new ThirdPartyLogin(context);
            tpl.thirdPartyLogin(new ThirdPartyLogin.ThirdPartyLoginCallback() {
                @Override
                public void onFailed(String result) {
                    callback.onFailed((result));
                }

                @Override
                public void onSuccess(String result) {
                    // The caller is told first, then other screens get the refresh event and the
                    // pay state is resynchronised; the WeChat path keeps the same order.
                    callback.onSuccess();
                    RxBus.get().post("refresh", new BusMessage("login"));
                    PayInfoManager.getInstance(context).syncPayState("", null);
                }
            }, "SMS", phone, phone + "wzzyy", phone, "", "",
                    phone, "", "", "", phone);
        }

        ;
    };


    /**
     * 微信登录
     */
    public void loginByWeixin(ParamInfo model, LoginCallback callback) {
        this.callback = callback;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = model;
        weixinHandler.sendMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    Handler weixinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message object must be the ParamInfo built for this login; its fields fill
            // thirdPartyLogin's arguments, with authunionid last.
            final ParamInfo info = (ParamInfo) msg.obj;
            Logger.log("ThirdPartLogin","weixinHandler");
            ThirdPartyLogin tpl = new ThirdPartyLogin(context);
            tpl.thirdPartyLogin(new ThirdPartyLogin.ThirdPartyLoginCallback() {
                @Override
                public void onFailed(String result) {
                    callback.onFailed(result);
                }

                @Override
                public void onSuccess(String result) {
                    callback.onSuccess();
                    // When the logged-in profile has no telephone, the user is sent to
                    // BindMobileActivity; the "type" extra is always "weixin", also for QQ log-ins
                    // that arrive here through PlatformListener.
                    if (StringUtils.isEmpty(UserProfile.getInstance(context).telephone)) {
                        Intent intent = new Intent();
                        intent.setClass(context, BindMobileActivity.class);
                        intent.putExtra("type", "weixin");
                        context.startActivity(intent);
                    }
                    RxBus.get().post("refresh", new BusMessage("login"));
                    PayInfoManager.getInstance(context).syncPayState("", null);
                }
            }, info.authtype, info.authname, info.authpassword, info.name, info.sex,
                    "", "", "", "", info.photo, info.authunionid);
        }

        ;
    };

    /**
     * 微信登录：asks WeChat for the user's profile and logs in with it (loginByWeixin).
     */
    public void loginWithWeixin(Activity activity, LoginCallback callback) {
        // Nothing is reported until PlatformListener receives the SDK's completion, error or
        // cancellation; only completion leads to an actual login request.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new PlatformListener(callback));
    }

    /**
     * QQ登录：asks QQ for the user's profile and logs in with it (loginByWeixin).
     */
    public void loginWithQq(Activity activity, LoginCallback callback) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, new PlatformListener(callback));
    }

    /**
     * Turns a platform profile into the log-in parameters (openid or uid as password, unionid as
     * the account key) and reports a refused or cancelled authorisation to the callback.
     */
    private class PlatformListener implements UMAuthListener {
        /**
         * Kept per listener and passed on to loginByWeixin, which copies it into the shared
         * callback field.
         */
        private final LoginCallback loginCallback;

        PlatformListener(LoginCallback loginCallback) {
            this.loginCallback = loginCallback;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Any platform other than WEIXIN is treated as QQ.
            boolean weixin = platform == SHARE_MEDIA.WEIXIN;
            ParamInfo paramInfo = new ParamInfo();
            paramInfo.authtype = weixin ? "weixin" : "qq";
            paramInfo.authname = data.get("name");
            // WeChat profiles supply the openid as the password and QQ profiles the uid; a missing
            // key leaves null in the ParamInfo.
            paramInfo.authpassword = data.get(weixin ? "openid" : "uid");
            paramInfo.authunionid = data.get("unionid");
            paramInfo.name = data.get("name");
            // Only the exact gender value "男" maps to "m"; any other value, including null,
            // becomes "f".
            paramInfo.sex = "男".equals(data.get("gender")) ? "m" : "f";
            paramInfo.photo = data.get("iconurl");
            loginByWeixin(paramInfo, loginCallback);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // A null message becomes an empty string so the contains check below cannot throw.
            String message = t.getMessage() == null ? "" : t.getMessage();
            // A not-installed error from the SDK is replaced with a prompt to install WeChat or
            // QQ, chosen by platform; any other message is passed on unchanged.
            if (message.contains("没有安装应用")) {
                message = platform == SHARE_MEDIA.WEIXIN ? "请先安装微信！" : "请先安装QQ！";
            }
            loginCallback.onFailed(message);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Cancellation is reported through onFailed with a fixed cancelled-login text, so
            // callers can only tell it from an error by the message.
            loginCallback.onFailed("已取消登录");
        }
    }

    /**
     * Written by loginByPhone and loginByWeixin, and read inside the handlers' ThirdPartyLogin
     * callbacks.
     */
    private LoginCallback callback;

    public interface LoginCallback {
        void onSuccess();

        void onFailed(String reason);
    }


}
