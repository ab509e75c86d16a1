/*
 * Binds a phone number to the local user profile in two steps. The get-code button checks the
 * number and asks AuthCodeApi to send a code. The bind button then compares the typed code with
 * the one the API returned and sends the profile update through UpdateUserInfo. API results arrive
 * as messages to a Handler, which shows toasts and starts a countdown that keeps the get-code
 * button disabled. Both steps share the phone and expectedCode fields, so a code must be requested
 * before binding can succeed; on success the profile is saved, the ActionCallback runs and the
 * dialog closes.
 */
package com.telnelia.wzzyy.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.AuthCodeApi;
import com.telnelia.wzzyy.api.UpdateUserInfo;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.core.playback.ActionCallback;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import app.common.util.text.StringUtils;
import app.util.ToastUtils;

/**
 * * 绑定手机弹窗
 * */
public class BindPhoneDialog extends Dialog
        implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * phone is captured only when a code is requested, so the number bound is the one the code was
     * sent for, not later edits to the input. expectedCode holds the result string from
     * AuthCodeApi.
     */
    String phone,code,expectedCode;
    String pendingPhone,pendingCode;

    EditText phoneInput, codeInput;
    TextView getCodeButton, cancelButton,bindButton;

    ActionCallback callback;

    Context context;

    private static final int MSG_CODE_SENT = 0;
    private static final int MSG_SEND_FAILED = 1;

    /**
     * Seconds left, shown on the get-code button; it is reset to countdownTotal in onCreate and
     * whenever a countdown ends.
     */
    private int countdown;
    private final int countdownTotal=60;

    public BindPhoneDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the dialog, so API results
     * sent as messages update toasts and the button on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case MSG_CODE_SENT:
                    //验证码已发送
                    ToastUtils.show(context,"验证码已发送!");
                    startCountdown();
                    break;
                // Bind failures from submitBind also arrive here, with the server message in obj.
                case MSG_SEND_FAILED:
                    String sendFailMsg = (String) msg.obj;
                    ToastUtils.show(context,sendFailMsg);
                    break;
            }
        }
    };

    /**
     * Runs once a second. Starting from 60, the button shows 60s, then 59s and on down to 0s. The
     * tick that reaches -1 restores the label and colour, re-enables the button and resets the
     * count to 60, so the button stays disabled for about 61 seconds.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if(countdown>=0){
                getCodeButton.setText("获取验证码("+countdown+"s)");
                getCodeButton.setTextColor(context.getResources().getColor(R.color.third_txt));
                handler.postDelayed(this,1000);
            }else {
                getCodeButton.setText("获取验证码");
                countdown = countdownTotal;
                getCodeButton.setClickable(true);
                getCodeButton.setTextColor(context.getResources().getColor(R.color.smssdk_getcode_textcolor_selector));
            }
        }
    };

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_cancle_tv:
                dismiss();
                break;
            // Binding needs three things: a phone captured by an earlier code request, a non-empty
            // code, and an exact match with expectedCode. If no code was ever received,
            // expectedCode is null and the equals check fails.
            case R.id.m_bind_tv:
                code = codeInput.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.show(context,"请输入手机号!");
                    return;
                }
                if(TextUtils.isEmpty(code)){
                    ToastUtils.show(context,"请输入验证码!");
                    return;
                }
                if(!code.equals(expectedCode)){
                    ToastUtils.show(context,"验证码不正确!");
                    return;
                }
                submitBind();
                break;
            case R.id.m_code_tv:
                phone = phoneInput.getText().toString();
                if(StringUtils.isEmpty(phone)){
                    ToastUtils.show(context,"请输入手机号!");
                }else if(!AppUtils.isMobileNumber(phone)){
                    ToastUtils.show(context,"手机号格式不正确!");
                }else {
                   requestCode();
                }
                break;
        }
    }

    private void submitBind() {
        //提交服务器，验证通过后 修改本地存储的手机号
        UserProfile.getInstance(context).telephone = phone;
        // telephone is set on the shared UserProfile before the request is sent, and save()
        // persists it only after the server reports success. callback must already be set through
        // setCallback.
        new UpdateUserInfo(context).updateUserInfo(new UpdateUserInfo.UpdateUserInfoCallback() {
            @Override
            public void onSuccess(String result) {
                UserProfile.getInstance(context).save();
                callback.onAction();
                dismiss();
            }

            @Override
            public void onFailed(String msg) {
                // The failure goes through the handler so that the toast is shown on the handler's
                // thread.
                Message message = new Message();
                message.what = MSG_SEND_FAILED;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    private void requestCode() {
        new AuthCodeApi(context).sendAuthCode(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                expectedCode = result;
                handler.sendEmptyMessage(MSG_CODE_SENT);
            }

            @Override
            public void onFailed(String msg) { }
        },phone);
    }

    /**
     * Disables the button and shows the full count at once; countdownTask then lowers it after
     * each one-second delay.
     */
    private void startCountdown() {
        getCodeButton.setClickable(false);
        getCodeButton.setText("获取验证码("+countdown+"s)");
        getCodeButton.setTextColor(context.getResources().getColor(R.color.third_txt));
        handler.postDelayed(countdownTask,1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_phone);
        getWindow().setLayout(
                DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(80),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        phoneInput = findViewById(R.id.m_phone_et);
        codeInput = findViewById(R.id.m_code_et);
        getCodeButton = findViewById(R.id.m_code_tv);
        cancelButton = findViewById(R.id.m_cancle_tv);
        bindButton = findViewById(R.id.m_bind_tv);

        getCodeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        // The first countdown starts from the full 60 seconds.
        countdown = countdownTotal;
    }

    /**
     * Runs only if this dialog has been registered as a dismiss listener. It drops any pending
     * countdown ticks and queued messages so that none of them touch the views after dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.removeCallbacksAndMessages(null);
    }
}
