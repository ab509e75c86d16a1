/*
 * Lets a signed-in user edit their name, view their phone and weixin text, and then either save
 * them or clear local account data. Fields are filled from the UserProfile singleton at start.
 * Confirm copies the texts into the username and phone fields and checks them. saveUserInfo then
 * writes the profile locally and sends it with UpdateUserInfo, whose result comes back as a toast
 * through the handler. Skip runs clearUserData, which blanks the profile and VIP settings after
 * PayInfoManager.verifyPayment succeeds. When no phone is stored, the phone text becomes a link to
 * BindMobileActivity.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.common.util.text.StringUtils;
import app.util.ToastUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.api.UpdateUserInfo;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;

public class UserInfoActivity extends Activity implements View.OnClickListener {
    private EditText usernameEdit;
    private TextView phoneText;
    private TextView wxText;

    /**
     * Set by the confirm click and read by saveUserInfo, so saveUserInfo relies on confirm having
     * filled them first.
     */
    String username;
    String phone;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    String message = (String) msg.obj;
                    Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();

                    break;
                }
                case 1: {
                    String message = (String) msg.obj;
                    Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();

                    break;
                }
            }
        }
    };

    void initViews() {
        setContentView(R.layout.activity_userinfo);

        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.username);
        phoneText = (TextView) findViewById(R.id.phonenm);
        wxText = (TextView) findViewById(R.id.wx);

        // Null profile values are replaced with empty strings before display.
        usernameEdit.setText(UserProfile.getInstance(this).name == null ? "" : UserProfile.getInstance(this).name);

        // The phone text gets a click listener only when no phone is stored, so the phonenm case
        // in onClick can fire only then.
        if (StringUtils.isEmpty(UserProfile.getInstance(this).telephone)) {
            phoneText.setText("绑定手机号");
            phoneText.setOnClickListener(this);
        } else {
            phoneText.setText(UserProfile.getInstance(this).telephone);
        }

        wxText.setText(UserProfile.getInstance(this).weixin == null ? "" : UserProfile.getInstance(this).weixin);
    }

    public void saveUserInfo() {
        UserProfile.getInstance(this).name = username;
        UserProfile.getInstance(this).telephone = phone;
        // Weixin is read straight from the view, unlike name and phone, which come from the fields
        // set on confirm.
        UserProfile.getInstance(this).weixin = wxText.getText().toString();
        // The profile is saved locally before the server call, so it keeps the new values even if
        // the update fails.
        UserProfile.getInstance(this).save();

        UpdateUserInfo.UpdateUserInfoCallback callback = new UpdateUserInfo.UpdateUserInfoCallback() {
            @Override
            public void onFailed(String errorMsg) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String data) {
                // Only success broadcasts a refresh; both outcomes send code 0 with the returned
                // text, which the handler toasts.
                RxBus.get().post("refresh", new BusMessage("userinfo"));
                Message msg = new Message();
                msg.what = 0;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };

        UpdateUserInfo updateInfo = new UpdateUserInfo(this);
        updateInfo.updateUserInfo(callback);
    }

    public void clearUserData() {
        // Nothing is cleared unless verifyPayment succeeds; on failure its message is toasted and
        // the screen stays open.
        PayInfoManager.getInstance(this).verifyPayment(new PayInfoManager.PayCallback() {
            @Override
            public void onFailed(String msg) {
                Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                // Resets login and contact fields on the singleton in memory; the save below
                // persists them.
                UserProfile.getInstance(UserInfoActivity.this).name = "";
                UserProfile.getInstance(UserInfoActivity.this).email = "";
                UserProfile.getInstance(UserInfoActivity.this).authType = "";
                UserProfile.getInstance(UserInfoActivity.this).qq = "";
                UserProfile.getInstance(UserInfoActivity.this).telephone = "";
                UserProfile.getInstance(UserInfoActivity.this).weixin = "";
                UserProfile.getInstance(UserInfoActivity.this).photo = "";
                UserProfile.getInstance(UserInfoActivity.this).netCoins = 0;
                UserProfile.getInstance(UserInfoActivity.this).authName = "";
                UserProfile.getInstance(UserInfoActivity.this).authPassword = "";
                UserProfile.getInstance(UserInfoActivity.this).province = "";
                UserProfile.getInstance(UserInfoActivity.this).city = "";
                UserProfile.getInstance(UserInfoActivity.this).area = "";
                UserProfile.getInstance(UserInfoActivity.this).serverUpdateIndex = "";
                UserProfile.getInstance(UserInfoActivity.this).authPassword = "";
                UserProfile.getInstance(UserInfoActivity.this).userId = "";
                UserProfile.getInstance(UserInfoActivity.this).sid = "";
                UserProfile.getInstance(UserInfoActivity.this).musicIds = new ArrayList<>();
                UserProfile.getInstance(UserInfoActivity.this).serverUpdateIndex = "";

                // VIP and SVIP end times are blanked and their statuses set to -1, as in
                // UnregisterActivity.
                AppSettings.getInstance(UserInfoActivity.this).setVipEndTime("");
                AppSettings.getInstance(UserInfoActivity.this).setSVipEndTime("");
                AppSettings.getInstance(UserInfoActivity.this).setVipStatus("-1");
                AppSettings.getInstance(UserInfoActivity.this).setSVipStatus("-1");

                UserProfile.getInstance(UserInfoActivity.this).save();

                // Announces the emptied profile on the refresh tag, then closes the screen.
                RxBus.get().post("refresh", new BusMessage("userinfo"));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.phonenm: {
                // The current auth type is passed to BindMobileActivity as the extra type, and
                // this screen finishes right after starting it.
                String lastType = UserProfile.getInstance(this).authType;
                Intent intent = new Intent();
                intent.setClass(this, BindMobileActivity.class);
                intent.putExtra("type", lastType);
                startActivity(intent);

                finish();

                break;
            }
            case R.id.skip: {
                //清除用户数据
                clearUserData();
                break;
            }
            case R.id.confirm: {
                phone = phoneText.getText().toString();
                username = usernameEdit.getText().toString();
                // The unbound placeholder text counts as no phone: left untouched, it yields an
                // empty phone and the phone-required toast, so a phone must be bound before
                // saving.
                if (phone.equals("绑定手机号")) {
                    phone = "";
                }
                // Phone is checked before name, so only the first missing value is reported.
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.show(this, "请输入手机号");
                } else if (StringUtils.isEmpty(username)) {
                    ToastUtils.show(this, "请输入用户名");
                } else {
                    saveUserInfo();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
