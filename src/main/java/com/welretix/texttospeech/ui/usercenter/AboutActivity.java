/*
 * Shows an about screen with the app version, plus the support QQ number and QQ group read from
 * HelpConfig, and closes on back.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.welretix.texttospeech.bl.config.HelpConfig;

/**
 * 类名：AboutActivity 类描述：关于页面
 * 
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	void initViews() {
		setContentView(R.layout.activity_about);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.vote_btn).setOnClickListener(this);

		TextView textView = (TextView) findViewById(R.id.textView2);
		textView.setText(getVersionText());
		
		textView = (TextView) findViewById(R.id.textView3);
		// The prefix and the value are joined directly, so the configured value follows the colon
		// with no space.
		textView.setText("QQ:" + HelpConfig.getInstance(this).getQq());
		
		textView = (TextView) findViewById(R.id.textView4);
		textView.setText("QQ群:" + HelpConfig.getInstance(this).getQqGroup());
	}

	/**
	 * Builds the version line from the about_ver_prefix string, one space and the package's
	 * versionName. For example, a versionName of 2.3 gives the prefix followed by " 2.3". If the
	 * package lookup throws, the about_ver_get_fail string is returned instead.
	 */
	public String getVersionText() {
		try {
			String versionName;
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager
					.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
			return getString(R.string.about_ver_prefix) + " " + versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return getString(R.string.about_ver_get_fail);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		}
	}

}
