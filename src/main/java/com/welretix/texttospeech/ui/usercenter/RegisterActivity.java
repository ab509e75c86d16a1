/*
 * Collects an email, a password and a password confirmation, checks them locally, and only then
 * sends a registration request. The checks run in a fixed order and stop at the first failure,
 * which is reported as a long toast. When all checks pass, a progress dialog is shown and passed
 * through a progress callback into the result callback given to the registration API.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import com.welretix.base.util.StringUtils;
import com.welretix.texttospeech.bl.bizinterface.RegisterApi;

public class RegisterActivity extends Activity implements View.OnClickListener{

    RegisterApi registerApi;

    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lookups below, because findViewById only finds views after the
        // layout is set.
        initView();

        emailInput = (EditText) findViewById(R.id.input_mail);
        passwordInput = (EditText) findViewById(R.id.input_pd);
        confirmInput = (EditText) findViewById(R.id.confirm_pd);

        findViewById(R.id.confirm).setOnClickListener(this);
    }

    void initView() {
        setContentView(R.layout.activity_register);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                // This is the last case, so the missing break has no effect.
                register();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void register() {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirm = confirmInput.getText().toString();



        // Only the first failing check shows its message. For example, a filled email with
        // password abc and confirmation abd reaches the mismatch branch and sends nothing.
        if (StringUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
        } else if (StringUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
        } else if (StringUtils.isEmpty(confirm)) {
            Toast.makeText(this, "请确认您的密码", Toast.LENGTH_LONG).show();
        } else if (!confirm.equals(password)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
        }else {
            // The dialog is handed on to the callback rather than closed here, so the callback
            // chain decides when it goes away.
            ProgressDialog dialog = ProgressDialog.show(this, null, "注册中...");
            RegisterProgressCallback uiCallback = new RegisterProgressCallback(this, dialog);

            registerApi = new RegisterApi(this);
            // Each tap that passes the checks creates a new API object and replaces the one held
            // in the field.
            registerApi.register(new RegisterResultCallback(this, uiCallback), "email", email, password);
        }
    }


}
