/*
 * Email and password sign-in screen. The confirm button runs login(), which checks the inputs and
 * the agreement checkbox, stores the credentials in UserProfile and calls UserLogin. Its callbacks
 * are turned into Handler messages so the result is handled on the main thread. On success the
 * screen notifies listeners through RxBus, syncs pay state and closes. The activity is also a
 * ThirdPartLoginManager.LoginCallback, and those results pass through resultHandler and always
 * close the screen. The other buttons open registration, password recovery and the two agreement
 * pages.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.annotation.SuppressLint;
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

import app.util.log.Logger;
import app.common.util.text.StringUtils;
import app.util.ToastUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.UserLogin;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.thirdpartlogin.ThirdPartLoginManager;
import com.hwangjr.rxbus.RxBus;

public class EmailLoginActivity extends Activity implements View.OnClickListener, ThirdPartLoginManager.LoginCallback {

	private EditText emailEt;
	private EditText passwordEt;
	UserLogin loginPresenter;
	/**
	 * Toggled by the m_choice_iv image, and login() refuses to go on while it is false. It starts
	 * unchecked on each new activity instance.
	 */
	boolean agreed = false;
	ImageView choiceIv;

	@SuppressLint("HandlerLeak")
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String retStr = (String) msg.obj;
				Toast.makeText(EmailLoginActivity.this, retStr, Toast.LENGTH_SHORT).show();
			}
			finish();
		};
	};

	/**
	 * Checks run in the order email, password, agreement. The first failure shows a prompt and
	 * returns before anything is stored or sent. The credentials are written into the shared
	 * UserProfile before the request is made, so they stay there even when the login later fails.
	 */
	private void login() {
		final String email = emailEt.getText().toString();
		String password = passwordEt.getText().toString();
		if (StringUtils.isEmpty(email)) {
			Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
			return;
		}
		if (!agreed){
			ToastUtils.show(this, "请先阅读并同意相关协议!");
			return;
		}
		UserProfile.getInstance(this).authName = email;
		UserProfile.getInstance(this).authPassword = password;
		UserProfile.getInstance(this).authType = "email";
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "登录中...");
		// Built inside login(), which runs from onClick on the UI thread, so messages posted from
		// the UserLogin callbacks are handled there. Message what 0 means success and what 1 means
		// failure, and both dismiss the progress dialog.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					String token = (String) msg.obj;
					Toast.makeText(EmailLoginActivity.this, token, Toast.LENGTH_SHORT).show();
					// Accounts without a bound phone number are sent to bind one
					if (StringUtils.isEmpty(UserProfile.getInstance(EmailLoginActivity.this).telephone)) {
						Intent intent = new Intent();
						intent.setClass(EmailLoginActivity.this, BindMobileActivity.class);
						intent.putExtra("type", "email");
						startActivity(intent);
					}
					// Other screens listening on the "refresh" tag learn of the login before this
					// screen closes. If the bind screen was started above, it stays open after
					// finish().
					RxBus.get().post("refresh", new BusMessage("login"));
					PayInfoManager.getInstance(EmailLoginActivity.this).syncPayState("", null);
					finish();
					break;
				case 1:
					progressDialog.dismiss();
					String retStr = (String) msg.obj;
					Toast.makeText(EmailLoginActivity.this, retStr, Toast.LENGTH_SHORT).show();
					// On failure the screen stays open with its inputs filled, so the user can try
					// again.
					break;
				}
			};
		};
		// A new UserLogin is created on each attempt, and the field keeps only the latest one.
		loginPresenter = new UserLogin(this);
		loginPresenter.login(new UserLogin.UserLoginCallback() {
			@Override
			public void onSuccess(String token) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = token;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailed(String reson) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = reson;
				handler.sendMessage(msg);
			}
		}, "email", email, password);
	}
	
	/**
	 * Any exception from startActivity is printed and swallowed, so callers never see a failed
	 * launch.
	 */
	public static void start(Activity activity){
		try {
			activity.startActivity(new Intent(activity, EmailLoginActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void initViews() {
		setContentView(R.layout.activity_login_email);
		findViewById(R.id.skip).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.forget_pd).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.user_statement).setOnClickListener(this);
		findViewById(R.id.privacy).setOnClickListener(this);
		choiceIv = (ImageView) findViewById(R.id.m_choice_iv);
		choiceIv.setOnClickListener(this);
		emailEt = (EditText) findViewById(R.id.input_email);
		passwordEt = (EditText) findViewById(R.id.input_pd);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.skip:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.forget_pd:
			Intent intent1 = new Intent(this, FindpasswordActivity.class);
			startActivity(intent1);
			break;
		case R.id.privacy:
			HelpActivity.startWithTitle(this, getString(R.string.app_name) + "隐私政策",
					"http://www.sample-host.example/app/default/privacy/app_privacy.html");
			break;
		case R.id.user_statement:
			HelpActivity.startWithTitle(this, "用户服务条款",
					"http://www.sample-host.example/app/default/userstatement/app_user_statement.html");
			break;
		case R.id.confirm:
			login();
			break;
		case R.id.m_choice_iv:
			// Flips agreed and swaps the checkbox icon to match the new state.
			if (agreed) {
				agreed = false;
				choiceIv.setImageResource(R.mipmap.icon_unchoice);
			} else {
				agreed = true;
				choiceIv.setImageResource(R.mipmap.icon_choice_pay);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess() {
		Logger.d("ThirdPartLogin", "onSuccess EmailLoginActivity");
		Message msg = new Message();
		msg.what = 0;
		resultHandler.sendMessage(msg);
	}

	@Override
	public void onFailed(String info) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = info;
		resultHandler.sendMessage(msg);
	}
}
