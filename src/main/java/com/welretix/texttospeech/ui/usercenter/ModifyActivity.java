/*
 * Shows a single input field whose hint depends on the "key_type" Intent extra. Back closes the
 * screen, and skip opens registration.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.usercenter.RegisterActivity;

public class ModifyActivity extends Activity implements View.OnClickListener {
	private EditText input;
	private int inputType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViews because initViews needs it; a missing extra gives 0, which selects
		// the user-name hint.
		inputType = getIntent().getIntExtra("key_type", 0);
		initViews();
	}

	void initViews() {
		setContentView(R.layout.activity_modify_info);
		findViewById(R.id.skip).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		input = (EditText) findViewById(R.id.input);

		// A value of 1 asks for a phone number and 2 for WeChat; any other value leaves the
		// layout's own hint.
		switch (inputType) {
		case 0: {
			input.setHint("请输入您的用户名");
		}
			break;

		case 1: {
			input.setHint("请输入您的手机号");
		}
			break;
		case 2: {
			input.setHint("请输入您的微信");
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.skip:
			// Unlike back, skip keeps this screen on the stack beneath RegisterActivity.
			Intent intent = new Intent(ModifyActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;
		}

	}

}
