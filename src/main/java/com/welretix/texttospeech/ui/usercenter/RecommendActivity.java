/*
 * Serves as a hub with two recommendation paths. Recommending the app to others opens
 * MyRecommendActivity, and entering someone's code opens InputRecommendActivity. Both paths are
 * open only to a logged-in user. Otherwise a ConfirmDialog3 asks the user to log in, and its
 * choice goes to a listener that holds this activity.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.dialog.ConfirmDialog3;

/**
 * 类名：RecommendActivity 类描述：推荐码页面
 * 
 */
public class RecommendActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	void initViews() {
		setContentView(R.layout.activity_recommend);
		findViewById(R.id.back).setOnClickListener(this);

		findViewById(R.id.recommend_other).setOnClickListener(this);
		findViewById(R.id.input_recommend).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.recommend_other: {
			// A logged-in user goes straight to the screen; return leaves onClick so the dialog
			// below is skipped.
			if (UserManager.getInstance().isLoggedIn()) {
				Intent intent = new Intent(this, MyRecommendActivity.class);
				startActivity(intent);
				return;
			}

			ConfirmDialog3 confirmDialog = new ConfirmDialog3(this, "",
					"请登陆后推荐别人使用", "登陆", "取消");
			// What happens after the dialog's log-in or cancel choice is left to
			// RecommendOtherConfirmListener.
			confirmDialog.setListener(new RecommendOtherConfirmListener(this));
			confirmDialog.show();

		}
			break;
		case R.id.input_recommend: {
			if (UserManager.getInstance().isLoggedIn()) {
				Intent intent = new Intent(this, InputRecommendActivity.class);
				startActivity(intent);

				return;
			}

			ConfirmDialog3 confirmDialog = new ConfirmDialog3(this, "",
					"请登陆后输入推荐码", "登陆", "取消");
			// Here the choice is handled by InputRecommendConfirmListener instead.
			confirmDialog.setListener(new InputRecommendConfirmListener(this));
			confirmDialog.show();
		}
			break;
		}
	}
}
