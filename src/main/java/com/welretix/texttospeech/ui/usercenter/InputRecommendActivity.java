/*
 * Lets the user enter a recommendation code and have it verified. submitCode rejects an empty
 * field with a toast. Otherwise it shows a progress dialog and starts a RecommendCodeRequest,
 * whose result reaches RecommendCodeResultCallback through RecommendCodeRequestListener.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import app.common.util.text.StringUtils;
import com.welretix.texttospeech.bl.bizinterface.RecommendCodeRequest;

/**
 * 类名：InputRecommendActivity 类描述：输入推荐码页面
 * 
 */
public class InputRecommendActivity extends Activity implements View.OnClickListener {

	EditText codeInput;
	/**
	 * Kept so the activity still references the request after submitCode returns.
	 */
	RecommendCodeRequest verifyTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	void initViews() {
		setContentView(R.layout.activity_input_code);
		findViewById(R.id.back).setOnClickListener(this);
		codeInput = (EditText) findViewById(R.id.input_code);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm:
			submitCode();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void submitCode() {
		String code = codeInput.getText().toString();
		// Empty input stops here, before the dialog and the request are created.
		if (StringUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入您的推荐码", Toast.LENGTH_LONG).show();
			return;
		}

		ProgressDialog progressDialog = ProgressDialog.show(this, null,
				"验证中，请稍候...");
		// The progress dialog is handed to the callback rather than dismissed here.
		RecommendCodeResultCallback callback = new RecommendCodeResultCallback(
				this, progressDialog);
		verifyTask = new RecommendCodeRequest(this);
		verifyTask.verify(new RecommendCodeRequestListener(this, callback), code);
	}
}
