/*
 * Drives the bind-phone screen in two server round trips. requestCode checks the number, asks
 * AuthCodeApi to send a code, records which phone the code went to and the returned code, and
 * starts a 60-second countdown on the code button. bind checks what the user typed against those
 * recorded values before calling UpdateUserInfo, so a bind succeeds only after a successful
 * requestCode. The shared state is codePhone, sentCode and countdown, all written on the main
 * thread. onDestroy stops the countdown.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ToastUtils;

import com.hwangjr.rxbus.RxBus;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.api.AuthCodeApi;
import com.telnelia.wzzyy.api.UpdateUserInfo;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.ui.main.BaseActivity;

/**
 * 绑定手机号: opened after a log-in by e-mail or WeChat when the account has no phone, and from
 * the user info screen. The server sends a code to the phone; once the user types that code the
 * number is sent with the profile (UpdateUserInfo) and kept in the profile. The user may skip.
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Seconds the code button stays disabled after a code is sent.
     */
    private static final int COUNTDOWN_TOTAL = 60;

    EditText mPhoneEt;
    EditText mCodeEt;
    TextView mCodeTv;

    /** The phone the last code was sent to, and that code. */
    String codePhone;
    String sentCode;
    /**
     * Seconds left before the code button can be pressed again; only the success callback and
     * countdownTask change it.
     */
    int countdown;

    /**
     * Bound to the main looper so that countdownTask can update mCodeTv directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs once a second: starting from 60 it shows 59, 58 and so on down to 1. On the tick that
     * reaches 0 it restores the label, colour and clickability, so the button reopens about 60
     * seconds after the code was sent. It reposts itself only while time remains.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                mCodeTv.setText("获取验证码(" + countdown + "s)");
                handler.postDelayed(this, 1000);
            } else {
                mCodeTv.setText("获取验证码");
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(getResources().getColor(R.color.theme_color));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initView() {
        applyRootPadding(findViewById(R.id.title_layout));
        ((TextView) findViewById(R.id.m_title_tv)).setText("绑定手机号");
        mPhoneEt = findViewById(R.id.m_phone_et);
        mCodeEt = findViewById(R.id.m_code_et);
        mCodeTv = findViewById(R.id.m_code_tv);
        // Clicks from all four controls land in onClick, which tells them apart by id.
        mCodeTv.setOnClickListener(this);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.m_confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
            // Back and skip both just close the screen, and nothing is saved.
            case R.id.skip:
                finish();
                break;
            case R.id.m_code_tv:
                requestCode(mPhoneEt.getText().toString().trim());
                break;
            case R.id.m_confirm_btn:
                bind(mPhoneEt.getText().toString().trim(), mCodeEt.getText().toString().trim());
                break;
        }
    }

    /**
     * Empty input is checked before format, so the user sees the more specific message.
     */
    private void requestCode(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号!");
            return;
        }
        if (!AppUtils.isMobileNumber(phone)) {
            ToastUtils.show(this, "手机号格式不正确!");
            return;
        }
        // Disabled before the request so that repeated taps cannot send several codes; it stays
        // disabled through the whole countdown on success and reopens at once on failure.
        mCodeTv.setClickable(false);
        new AuthCodeApi(this).sendAuthCode(new ResultCallback() {
            @Override
            public void onSuccess(final String code) {
                // Posted to the UI thread so the views are updated there whichever thread the
                // callback comes on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Phone and code are recorded only on success, so a failed request keeps
                        // whatever was sent before.
                        codePhone = phone;
                        sentCode = code;
                        ToastUtils.show(BindMobileActivity.this, "验证码已发送!");
                        countdown = COUNTDOWN_TOTAL;
                        mCodeTv.setText("获取验证码(" + countdown + "s)");
                        mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));
                        // The label already shows the full 60s, and the first decrement comes a
                        // second later.
                        handler.postDelayed(countdownTask, 1000);
                    }
                });
            }

            @Override
            public void onFailed(final String reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCodeTv.setClickable(true);
                        ToastUtils.show(BindMobileActivity.this, reason);
                    }
                });
            }
        }, phone);
    }

    /**
     * The code must be the one sent to this very phone. The number goes into the profile before
     * the update is sent and is taken back out if the server refuses it.
     */
    private void bind(final String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "请输入手机号!");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "请输入验证码!");
            return;
        }
        // Example: a code is sent to phone A, then the user edits the number to B and types that
        // code; codePhone is A, so the bind is refused. sentCode null means no code was ever sent.
        if (sentCode == null || !phone.equals(codePhone) || !code.equals(sentCode)) {
            ToastUtils.show(this, "验证码不正确!");
            return;
        }
        final UserProfile profile = UserProfile.getInstance(this);
        final String oldPhone = profile.telephone;
        profile.telephone = phone;
        showLoading("绑定中...");
        new UpdateUserInfo(this).updateUserInfo(new UpdateUserInfo.UpdateUserInfoCallback() {
            @Override
            public void onSuccess(String descInfo) {
                // Persisted only after the server accepts, so a failure leaves nothing saved.
                profile.save();
                hideLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(BindMobileActivity.this, "绑定成功");
                        // Tells subscribers on the "refresh" tag that the user info changed.
                        RxBus.get().post("refresh", new BusMessage("userinfo"));
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(String errorText) {
                // Restores the number in memory so that the profile again matches what was there
                // before the attempt.
                profile.telephone = oldPhone;
                hideLoading();
                showToast(errorText);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdownTask so that it cannot touch mCodeTv after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
