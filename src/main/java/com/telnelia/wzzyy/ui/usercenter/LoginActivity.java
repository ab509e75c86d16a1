/*
 * Lets a user sign in with email and password, or hand off to WeChat or QQ sign-in, and links to
 * registration and password recovery. initViews wires every control to onClick, and the confirm
 * button runs login. login checks the two fields, saves the credentials to the shared UserProfile,
 * shows a progress dialog and starts a UserLogin request. The request's outcome reaches
 * LoginResultCallback through LoginRequestListener. Third-party sign-in reports back through
 * onSuccess and onFailed, which only post a message to handler for LoginHandler to process.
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
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import app.util.log.Logger;
import app.common.util.text.StringUtils;
import com.telnelia.wzzyy.api.UserLogin;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.thirdpartlogin.ThirdPartLoginManager;

/**
 * 类名：LoginActivity 类描述：登录界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener, ThirdPartLoginManager.LoginCallback  {

	private EditText emailInput;
	private EditText passwordInput;
	/**
	 * Kept in a field so the activity still holds the running request after login returns.
	 */
	UserLogin loginTask;

	public static void start(Activity activity) {
		try {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	void initViews() {
		setContentView(R.layout.activity_login);

		findViewById(R.id.skip).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.forget_pd).setOnClickListener(this);
		findViewById(R.id.wx).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);

		findViewById(R.id.confirm).setOnClickListener(this);
		emailInput = (EditText) findViewById(R.id.input_email);
		passwordInput = (EditText) findViewById(R.id.input_pd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.skip:
			// The login screen closes before registration opens, so pressing back from
			// registration does not come back here.
			finish();
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.confirm:
			login();
			break;
		case R.id.forget_pd:
			Intent intent1 = new Intent(this, FindpasswordActivity.class);
			startActivity(intent1);
			break;
		case R.id.wx:
			// The activity itself is the LoginCallback, so the result arrives at onSuccess or
			// onFailed below.
			ThirdPartLoginManager.getInstance(this)
					.loginWithWeixin(this, this);
			break;
		case R.id.qq:
			ThirdPartLoginManager.getInstance(this).loginWithQq(this, this);
			break;
		}
	}

	private void login() {
		String email = emailInput.getText().toString();
		String password = passwordInput.getText().toString();
		// An empty field stops the attempt with a toast before anything is stored or sent; the
		// email is checked before the password.
		if (StringUtils.isEmpty(email)) {
			Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
			return;
		}

		// The credentials and the "email" login type are written to the profile before the request
		// is sent. They stay there even if the login fails.
		UserProfile.getInstance(this).authName = email;
		UserProfile.getInstance(this).authPassword = password;
		UserProfile.getInstance(this).authType = "email";

		ProgressDialog progressDialog = ProgressDialog.show(this, null,
				"登录中...");
		// The progress dialog is handed to the callback; nothing in this method dismisses it.
		LoginResultCallback callback = new LoginResultCallback(this, progressDialog);
		loginTask = new UserLogin(this);
		// The login type passed here is the same "email" value saved as authType just above.
		loginTask.login(new LoginRequestListener(this, callback), "email", email, password);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 第三方登录成功
	 */
	@Override
	public void onSuccess() {
		Logger.log("ThirdPartLogin", "onSuccess LoginActivity");
		// A what of 0 marks success, and the message carries no payload.
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);

	}

	/*
	 * 第三方登录失败
	 */
	@Override
	public void onFailed(String errorMessager) {
		Message msg = new Message();
		// A what of 1 marks failure, and the error text travels in obj for the handler.
		msg.what = 1;
		msg.obj = errorMessager;
		handler.sendMessage(msg);

	}

	// 处理第三方登录回调的Handler
	Handler handler = new LoginHandler(this);
}
