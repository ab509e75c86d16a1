/*
 * Collects an email and a password entered twice, checks them, and registers the account once the
 * user has ticked the agreement toggle. A click on the confirm button runs register, which
 * validates locally, shows a blocking progress dialog and starts RegisterUserTask. Its callback
 * posts to a Handler built in the same call, so the dialog and navigation are handled on the main
 * thread. Success closes this screen and opens UserInoComppleteActivity, while failure shows the
 * server's message and leaves the form open for another try.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.RegisterUserTask;

public class RegisterActivity extends Activity implements View.OnClickListener {

    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    RegisterUserTask registerApi;
    ImageView agreeIcon;
    /**
     * Starts false, so registration is refused until the agreement icon is tapped once. Each tap
     * flips the flag and swaps the icon to match.
     */
    boolean agreed = false;
    private ProgressDialog progressDialog;

    /**
     * Safe to call repeatedly: the field is cleared after dismissing, so later calls find null and
     * do nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Checks run in order and stop at the first problem: empty email, empty password, empty
     * confirmation, then mismatch. For example, "abc1" against "abc2" shows the mismatch toast and
     * sends nothing. The email format is not checked here.
     */
    private void register() {
        String email = emailInput.getText().toString();
        String psd = passwordInput.getText().toString();
        String confimrpsd = confirmPasswordInput.getText().toString();
        if (StringUtils.isEmpty(email)) {
            Toast.makeText(RegisterActivity.this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtils.isEmpty(psd)) {
            Toast.makeText(RegisterActivity.this, "请输入您的密码", Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtils.isEmpty(confimrpsd)) {
            Toast.makeText(RegisterActivity.this, "请确认您的密码", Toast.LENGTH_LONG).show();
            return;
        }
        boolean same = confimrpsd.equals(psd);
        if (!same) {
            Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog stays up until the handler dismisses it on either outcome.
        progressDialog = ProgressDialog.show(this, null,
                "注册中...");
        // Created on the main thread during the click, so it handles callback results there
        // whatever thread RegisterUserTask calls back on.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        dismissProgressDialog();
                        // Finishing before opening the next screen keeps registration off the back
                        // stack.
                        finish();
                        Intent intent = new Intent(RegisterActivity.this, UserInoComppleteActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        dismissProgressDialog();
                        Toast.makeText(RegisterActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        registerApi = new RegisterUserTask(this);
        // The literal "email" is passed ahead of the typed email and password.
        registerApi.registerUser(new RegisterUserTask.RegisterUserCallback() {

            @Override
            public void onSuccess(String result) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = "注册成功,请前往登录";
                handler.sendMessage(msg);

            }

            @Override
            public void onFailed(String err) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = err;
                handler.sendMessage(msg);
            }
        }, "email", email, psd);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;
            case R.id.m_choice_iv:
                if (agreed) {
                    agreed = false;
                    agreeIcon.setImageResource(R.mipmap.icon_unchoice);
                } else {
                    agreed = true;
                    agreeIcon.setImageResource(R.mipmap.icon_choice_pay);
                }
                break;
            case R.id.privacy:
                HelpActivity.startWithTitle(this, this.getString(R.string.app_name) + "隐私政策", "http://www.app-host.example/app/default/privacy/wzzyy_privacy.html");
                break;
            case R.id.user_statement:
                HelpActivity.startWithTitle(this, "用户服务条款", "http://www.app-host.example/app/default/userstatement/wzzyy_user_statement.html");
                break;
            case R.id.confirm:
                // Without agreement nothing is sent, and a toast asks the user to accept the
                // terms.
                if (!agreed) {
                    ToastUtils.show(this, "请先阅读并同意相关协议!");
                    return;
                }

                register();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViewById(R.id.back).setOnClickListener(this);
        emailInput = (EditText) findViewById(R.id.input_mail);
        passwordInput = (EditText) findViewById(R.id.input_pd);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_pd);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        agreeIcon = (ImageView) findViewById(R.id.m_choice_iv);
        agreeIcon.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the progress dialog from staying attached to a
        // destroyed window if the screen closes mid-request.
        dismissProgressDialog();
        super.onDestroy();

    }
}
