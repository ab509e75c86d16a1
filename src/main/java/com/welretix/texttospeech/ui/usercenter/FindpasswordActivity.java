/*
 * Asks the server to recover the password for the email the user types. requestPasswordReset
 * checks the field, shows a progress dialog and starts a FindPasswordRequest. The request's result
 * reaches FindPasswordResultCallback through FindPasswordRequestListener.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import com.welretix.common.util.StringUtils;
import com.welretix.texttospeech.bl.bizinterface.FindPasswordRequest;

/**
 * 类名：FindpasswordActivity 类描述：找回密码界面
 * 
 */
public class FindpasswordActivity extends Activity implements View.OnClickListener {

	EditText emailInput;
	/**
	 * Holds the latest request so the activity still references it after the click handler
	 * returns.
	 */
	FindPasswordRequest resetTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	void initViews() {
		setContentView(R.layout.activity_findpd);

		findViewById(R.id.back).setOnClickListener(this);
		emailInput = (EditText) findViewById(R.id.input_mail);

		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm:
			requestPasswordReset();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void requestPasswordReset() {
		String email = emailInput.getText().toString();
		// An empty email shows a toast and returns before any dialog or request is created.
		if (StringUtils.isEmpty(email)) {
			Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
			return;
		}

		ProgressDialog progressDialog = ProgressDialog.show(this, null, "密码找回中...");
		// The callback receives the progress dialog; nothing in this method dismisses it.
		FindPasswordResultCallback delegate = new FindPasswordResultCallback(this, progressDialog);
		resetTask = new FindPasswordRequest(this);
		resetTask.findPassword(new FindPasswordRequestListener(this, delegate), email);
	}
}
