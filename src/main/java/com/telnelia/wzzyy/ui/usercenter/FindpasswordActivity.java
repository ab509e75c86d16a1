/*
 * Password recovery screen where the user enters an email and the confirm button calls
 * findPassword(). That method shows a progress dialog and asks PasswordApi to start recovery for
 * the address. The API's callbacks are posted to a Handler created on the UI thread, which
 * dismisses the dialog and shows the returned text. The screen stays open in either case.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.api.PasswordApi;

public class FindpasswordActivity extends Activity implements View.OnClickListener {

	public static final String KEY_MAIL = "key_mail";

	PasswordApi passwordPresenter;
	EditText emailEt;

	/**
	 * An empty email shows a prompt and returns before any dialog is shown or request is made.
	 */
	private void findPassword() {
		String email = emailEt.getText().toString();
		if (StringUtils.isEmpty(email)) {
			Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
			return;
		}

		final ProgressDialog progressDialog = ProgressDialog.show(this, null, "密码找回中...");
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					Toast.makeText(FindpasswordActivity.this, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
					break;
				case 1:
					progressDialog.dismiss();
					Toast.makeText(FindpasswordActivity.this, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
					break;
				}
			};
		};
		passwordPresenter = new PasswordApi(this);
		passwordPresenter.forgetPassword(new PasswordApi.ForgetPasswordCallback() {
			@Override
			public void onSuccess(String result) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailed(String reason) {
				Message msg = new Message();
				// Failure also uses what 0, so both outcomes go through the same branch and show
				// the returned string.
				msg.what = 0;
				msg.obj = reason;
				handler.sendMessage(msg);
			}
		}, email);
	}
	
	/**
	 * Adds the KEY_MAIL extra only for a non-empty address. An empty or null address launches the
	 * screen without it.
	 */
	public static final void start(Context context, String mail) {
		Intent intent = new Intent(context, FindpasswordActivity.class);
		if (StringUtils.isNotEmpty(mail)) {
			intent.putExtra(KEY_MAIL, mail);
		}
		context.startActivity(intent);
	}

	void initViews() {
		setContentView(R.layout.activity_findpd);
		findViewById(R.id.back).setOnClickListener(this);
		emailEt = (EditText) findViewById(R.id.input_mail);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm:
			findPassword();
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
}
