/*
 * Runs the login screen, which signs a user in by phone number and SMS code, or through QQ and
 * WeChat via UMShareAPI, or through the Xiaomi SDK. Every path ends in ThirdPartLoginManager,
 * which reports back through onSuccess or onFailed. Those two post messages to the handler, and
 * the handler toasts or finishes the activity. The SMS path keeps the last code received in
 * ErrorHandler.sentCode and checks it on confirm. CountdownTimer, keyed by phone number, keeps the
 * resend button locked for 60 seconds, even after the screen is reopened. The agreed flag gates
 * every path: phone login refuses without it, and the third-party buttons ask through
 * LoginHelper.requestPermission first.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ParamInfo;
import com.telnelia.wzzyy.bl.rxbus.RxEvent;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.PermissionRationaleDialog;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.thirdpartlogin.ThirdPartLoginManager;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.api.AuthCodeApi;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.CountdownTimer;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ErrorHandler;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.gamecenter.appjoint.MiCommplatform;
import com.xiaomi.gamecenter.appjoint.OnLoginProcessListener;
import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;

import com.hwangjr.rxbus.RxBus;

import java.util.Map;

import app.util.ToastUtils;
import app.util.SharedDataPrefs;
import app.util.log.Logger;
import app.common.util.text.StringUtils;

public class OtherLoginActivity extends BaseActivity implements OnLoginProcessListener, ThirdPartLoginManager.LoginCallback {

    /**
     * Read from the input on each click; sendSmsCode and loginByPhone both use this field, so it
     * must be set before either runs.
     */
    String phone;
    /**
     * Holds the account passed to finishLoginProcess on its success branch.
     */
    MiAccountInfo miAccountInfo;
    String code;
    @BindView(R.id.m_sms_ll)
    LinearLayout mSmsLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_choice_iv)
    ImageView mChoiceIv;
    @BindView(R.id.m_phone_et)
    EditText mPhoneEt;
    @BindView(R.id.m_code_et)
    EditText mCodeEt;
    @BindView(R.id.m_code_tv)
    TextView mCodeTv;

    /**
     * Only seeds the first countdown label; it is reset to countdownTotal in initView and whenever
     * a countdown ends.
     */
    private int countdownSeconds ;
    UMShareAPI shareApi;
    /**
     * Terms checkbox state; the choice icon toggles it, and a granted permission prompt on a
     * third-party button sets it to true.
     */
    boolean agreed = false;

    /**
     * Seconds; startCountdown multiplies it by 1000, so 60 gives a 60000 ms timer that ticks every
     * 1000 ms.
     */
    private final int countdownTotal = 60;


    /**
     * Posts msgCodeSent before the request is made, so the "sent" toast and the countdown start
     * whatever the result. On success the returned code goes into ErrorHandler.sentCode for the
     * confirm check. The one-argument failure always shows the daily-limit toast through the
     * handler, and the two-argument failure is passed to AlertHelper.ErrorHandler.
     */
    private void sendSmsCode() {
        handler.sendEmptyMessage(msgCodeSent);
        new AuthCodeApi(OtherLoginActivity.this).sendAuthCode(new ResultCallback() {
            @Override
            public void onFailed(String errorInfo) {
                Message message = new Message();
                message.obj = "短信条数超出每日最大值";
                message.what = msgToast;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String smsCode) {
                ErrorHandler.sentCode = smsCode;
            }

            @Override
            public void onFailed(String errorCode, String errorInfo) {
                AlertHelper.ErrorHandler.handle(this, errorCode, errorInfo);
            }
        },phone);
    }

    /**
     * Disables the code button and shows the remaining seconds. The timer is tied to the phone
     * text at call time, which is the key getLastSendInterval later looks up. Both callbacks
     * return early if mCodeTv is null, so a tick arriving after the views are gone does nothing.
     */
    private void startCountdown() {
        mCodeTv.setClickable(false);
        mCodeTv.setText("获取验证码(" + String.valueOf(countdownSeconds) + "s)");
        mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));
        CountdownTimer.start(countdownTotal * 1000,1000,mPhoneEt.getText().toString(), new CountdownTimer.Callback() {
            @Override
            public void onTick(long progress) {

                Logger.log("progress = " + progress);
                if (mCodeTv == null)
                    return;
                // progress is in milliseconds, so 45000 shows as "45s".
                mCodeTv.setText("获取验证码(" + progress / 1000 +"s)");
                mCodeTv.setTextColor(getResources().getColor(R.color.color_999999));
            }

            @Override
            public void onFinish() {
                Logger.log("onCountdownEnd");
                if (mCodeTv == null)
                    return;
                mCodeTv.setText("获取验证码");
                // Restores the count and clickability so a new code can be requested.
                countdownSeconds = countdownTotal;
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(getResources().getColor(R.color.speed_line));

            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_login;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("验证码登录");
        countdownSeconds = countdownTotal;
        shareApi = UMShareAPI.get(this);
        // The Xiaomi button is shown only for the "xiaomi2" channel and is removed from layout
        // otherwise.
        if (ErrorHandler.channel.equals("xiaomi2")) {
            findViewById(R.id.xiaomi).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.xiaomi).setVisibility(View.GONE);
        }

        // Restores the number saved under "CountdownTimerPhone". If CountdownTimer reports an
        // interval above 1000 for that number, the countdown resumes, so the button stays locked
        // after the screen is reopened.
        String lastPhone = (String) SharedDataPrefs.get(OtherLoginActivity.this,"CountdownTimerPhone","");
        if (lastPhone != null) {

            mPhoneEt.setText(""+lastPhone);
            if(CountdownTimer.getLastSendInterval(lastPhone) > 1000){
                startCountdown();
            }
        }
    }

    /**
     * Every third-party path, QQ and Xiaomi included, goes through loginByWeixin, and the authtype
     * in paramInfo tells them apart; the result returns through onSuccess or onFailed.
     */
    private void loginWith(ParamInfo paramInfo) {
        ThirdPartLoginManager.getInstance(this).loginByWeixin(paramInfo, this);
    }

    /**
     * Receives UMShareAPI profile results for QQ and WeChat; results reach it only because
     * onActivityResult forwards them.
     */
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // WeChat is matched by a platform name containing "wx" and QQ by the exact name "qq";
            // any other platform is ignored.
            if (platform.getName().contains("wx")){
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "weixin";
                paramInfo.authname = data.get("name");
                paramInfo.authpassword = data.get("openid");
                paramInfo.authunionid = data.get("unionid");
                paramInfo.name = data.get("name");
                // A gender of "男" maps to "m"; any other value maps to "f".
                paramInfo.sex = data.get("gender").equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = data.get("iconurl");
                // Stores true under "isWeixinInstalled" once a WeChat authorisation has completed.
                SharedDataPrefs.put(OtherLoginActivity.this,"isWeixinInstalled",true);
                loginWith(paramInfo);
            }else if (platform.getName().equals("qq")){
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "qq";
                paramInfo.authname = data.get("name");
                // QQ sends uid as the auth password, where WeChat sends openid.
                paramInfo.authpassword = data.get("uid");
                paramInfo.authunionid = data.get("unionid");
                paramInfo.name = data.get("name");
                paramInfo.sex = data.get("gender").equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = data.get("iconurl");
                loginWith(paramInfo);
            }
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            hideLoading();
            // Only an error whose message contains "没有安装应用" gets a toast naming the missing app;
            // any other error just clears the loading view.
            if ( t.getMessage().contains("没有安装应用")){

                if (platform.getName().contains("wx")){
                    ToastUtils.show(OtherLoginActivity.this,"请先安装微信！");
                }else if (platform.getName().equals("qq")){
                    ToastUtils.show(OtherLoginActivity.this,"请先安装QQ！");
                }
            }
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            hideLoading();
        }
    };

    private void loginByPhone() {
        ThirdPartLoginManager.getInstance(this).loginByPhone(phone, this);
    }
    @Override
    public void finishLoginProcess(int i, @Nullable MiAccountInfo miAccountInfo) {
        if (i != -3007) hideLoading();
        switch (i) {
            // 登录成功
            case -3007:
                this.miAccountInfo = miAccountInfo;
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "xiaomi";
                paramInfo.authname = this.miAccountInfo.getNickName();
                paramInfo.authpassword = this.miAccountInfo.getSessionId();
                paramInfo.authunionid = this.miAccountInfo.getUid();
                paramInfo.name = this.miAccountInfo.getNickName();
                paramInfo.sex = "m";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = this.miAccountInfo.getHeadImg();
                loginWith(paramInfo);
                // Saved under "xiaomi_uid" here rather than in onSuccess, so it is kept even if
                // the following login fails.
                SharedDataPrefs.put(OtherLoginActivity.this,"xiaomi_uid",this.miAccountInfo.getUid());

                break;
            case -4002:
                Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
                break;
            case -1001:
                Toast.makeText(this, "点太快了,请休息一下", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, "返回码:" + i, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI; without this the QQ or WeChat authorisation never
        // reaches authListener.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @OnClick({R.id.privacy, R.id.user_statement,R.id.m_back_iv, R.id.m_choice_iv, R.id.m_code_tv, R.id.m_confirm_btn, R.id.qq, R.id.wx,R.id.xiaomi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreed = true;
                    mChoiceIv.setImageResource(R.mipmap.icon_choose);
                }
                break;
            case R.id.m_code_tv:
                // Checks run in order: empty number, then format. If a countdown is still active
                // for this number, the timer resumes and no SMS is sent. The test number only
                // counts down and never sends.
                phone = mPhoneEt.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号!");
                    return;
                } else if (!LoginHelper.isValidPhone(phone)) {
                    ToastUtils.show(this, "手机号格式不正确!");
                    return;
                }
                else if(CountdownTimer.getLastSendInterval(phone) > 1000){
                    startCountdown();
                }
                else if (!phone.equals(LoginHelper.getTestPhone())) {
                    sendSmsCode();
                } else {
                    startCountdown();
                }

                break;
            case R.id.m_confirm_btn:
                // Checks run in order: phone, code, agreement, format, then code match. The test
                // number skips the match; any other number must equal the code last stored by
                // sendSmsCode.
                phone = mPhoneEt.getText().toString();
                code = mCodeEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号!");
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, "请输入验证码!");
                    return;
                }else if (!agreed){
                    ToastUtils.show(this, "请先阅读并同意相关协议!");
                    return;
                }else if (!LoginHelper.isValidPhone(phone)) {
                    ToastUtils.show(this, "手机号格式不正确!");
                    return;
                }  else if (!phone.equals(LoginHelper.getTestPhone()) && !code.equals(ErrorHandler.sentCode)) {
                    // 测试号码不校验验证码
                    ToastUtils.show(this, "验证码不正确!");
                    return;
                }
                showLoading("登录中...");
                // The result returns through onSuccess or onFailed, which hide the loading view.
                ThirdPartLoginManager.getInstance(this).loginByPhone(phone, this);
                break;
            case R.id.qq:
                // Without agreement, the permission prompt decides: granting it ticks the box and
                // carries on with the login, and denying it shows the rationale dialog.
                if (!agreed){
                    LoginHelper.requestPermission(this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            agreed = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choose);
                            showLoading("登录中...");
                            // Tells "refresh" subscribers that a login is in progress before the
                            // QQ authorisation starts.
                            RxBus.get().post("refresh",new RxEvent("logining"));
                            shareApi.getPlatformInfo(OtherLoginActivity.this, SHARE_MEDIA.QQ,authListener);
                        }

                        @Override
                        public void onDenied() {
                            PermissionRationaleDialog.show(this);
                        }
                    });
                }else{
                    showLoading("登录中...");
                    RxBus.get().post("refresh",new RxEvent("logining"));
                    shareApi.getPlatformInfo(OtherLoginActivity.this, SHARE_MEDIA.QQ,authListener);
                }

                break;
            case R.id.user_statement:
                HelpActivity.startWithTitle(this,"用户服务条款","https://www.terms.example/newapp/default/#/?app=文字转语音&c=示例软件有限公司&abb=示例软件&type=py&appid=YOUR_APP_ID");
                break;
            case R.id.wx:
                // Same agreement flow as QQ, using SHARE_MEDIA.WEIXIN.
                if (!agreed){
                    LoginHelper.requestPermission(this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            agreed = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choose);
                            showLoading("登录中...");
                            RxBus.get().post("refresh",new RxEvent("logining"));
                            shareApi.getPlatformInfo(OtherLoginActivity.this, SHARE_MEDIA.WEIXIN,authListener);
                        }

                        @Override
                        public void onDenied() {
                            PermissionRationaleDialog.show(this);
                        }
                    });
                }else{
                    showLoading("登录中...");
                    RxBus.get().post("refresh",new RxEvent("logining"));
                    shareApi.getPlatformInfo(OtherLoginActivity.this, SHARE_MEDIA.WEIXIN,authListener);
                }

                break;
            case R.id.xiaomi:
                // This activity is passed as the listener, so the Xiaomi result comes back in
                // finishLoginProcess; this path posts no refresh event.
                if (!agreed){
                    LoginHelper.requestPermission(this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            agreed = true;
                            mChoiceIv.setImageResource(R.mipmap.icon_choose);
                            showLoading("登录中...");
                            MiCommplatform.getInstance().miLogin(OtherLoginActivity.this, OtherLoginActivity.this, 0, "mi_sdk", null);
                        }

                        @Override
                        public void onDenied() {
                            PermissionRationaleDialog.show(this);
                        }
                    });
                }else{
                    showLoading("登录中...");
                    MiCommplatform.getInstance().miLogin(OtherLoginActivity.this, OtherLoginActivity.this, 0, "mi_sdk", null);
                }



                break;
            case R.id.privacy:
                HelpActivity.startWithTitle(this,getString(R.string.app_name) + "隐私政策", ErrorHandler.getPrivacyUrl());
                break;
        }
    }

    /**
     * Message codes for the handler. onSuccess and onFailed post the literal values 0 and 1, which
     * match msgFinish and msgToastFinish.
     */
    public final int msgFinish = 0;
    public final int msgLoginSuccess = 1000;
    public final int msgLoginByPhone = 2000;
    public final int msgToastFinish = 1;
    public final int msgCodeSent = 2;
    public final int msgToast = 3;
    /**
     * Created with the activity, so it is bound to the main looper, where activities are
     * constructed. The SMS and login callbacks post here, so toasts and finish run on that thread
     * in message order.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case msgFinish:
                    finish();
                    break;
                case msgToastFinish:
                    Toast.makeText(OtherLoginActivity.this, (String) message.obj, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case msgLoginSuccess:
                    // Shows the text, posts a "login" refresh event and syncs pay state before the
                    // screen closes.
                    String obj = (String) message.obj;
                    ToastUtils.show(OtherLoginActivity.this,obj);
                    RxBus.get().post("refresh",new RxEvent("login"));
                    PayInfoManager.getInstance(OtherLoginActivity.this).syncPayState("", null);
                    finish();
                    break;
                case msgCodeSent:
                    ToastUtils.show(OtherLoginActivity.this, "验证码已发送!");
                    startCountdown();
                    break;
                case msgToast:
                    String toast = (String) message.obj;
                    Toast.makeText(OtherLoginActivity.this, toast, Toast.LENGTH_SHORT).show();
                    break;
                case msgLoginByPhone:
                    loginByPhone();
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well, and that method
            // does nothing here.
            return false;
        }
    });

    @Override
    public void onFailed(String msg) {
        hideLoading();
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void onSuccess() {
        Logger.log("ThirdPartLogin","onSuccess OtherLoginActivity");
        hideLoading();
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so none toasts on or finishes a destroyed activity, then releases
        // the timer.
        handler.removeCallbacksAndMessages(null);
        CountdownTimer.releaseTimer();
    }
}
