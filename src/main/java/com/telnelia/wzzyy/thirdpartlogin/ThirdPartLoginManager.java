package com.telnelia.wzzyy.thirdpartlogin;

import android.annotation.SuppressLint;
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

public class ThirdPartLoginManager {

    private static ThirdPartLoginManager instance;
    private Context context;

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
        this.callback = callback;
        Message msg = new Message();
        msg.what = 0;
        msg.obj = phone;
        phoneHandler.sendMessage(msg);
    }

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

    private LoginCallback callback;

    public interface LoginCallback {
        void onSuccess();

        void onFailed(String reason);
    }


}
