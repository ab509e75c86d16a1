/*
 * Shows the logged-in user's id as their recommendation code and lets them copy and share a
 * ready-made invitation text. The copy click puts the text on the clipboard and confirms with a
 * toast. It then opens ShareDialog2 through reportShare, which takes the title, web link and icon
 * link from ConfigManager. Another control opens RecommendWebActivity.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.dialog.ShareDialog2;

/**
 * 类名：MyRecommendActivity 
 * 类描述：我的推荐码界面
 * 
 */
public class MyRecommendActivity extends Activity implements View.OnClickListener {

	TextView codeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	void initViews() {
		setContentView(R.layout.activity_my_recommend);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.copy).setOnClickListener(this);
		codeView = (TextView)findViewById(R.id.code);
		// The user id itself is shown as the code; the same value is inserted into the copied
		// text.
		codeView.setText(UserManager.getInstance().userId);
		
		findViewById(R.id.myrecommendcout).setOnClickListener(this);
	}

	/**
	 * Fills ShareDialog2 with the given content plus the configured title, web link and icon link,
	 * then shows it.
	 */
	private void reportShare(String shareContent) {
		String shareWebUrl = ConfigManager.getInstance(this).getShareWebUrl();
		String shareIconUrl = ConfigManager.getInstance(this).getShareIconUrl();
		String shareTitle = ConfigManager.getInstance(this).getShareTitle();
		
		ShareDialog2 dialog = new ShareDialog2(this);
		dialog.setShareData(shareTitle, shareContent, shareWebUrl, shareIconUrl);
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.copy: {
			String shareContent = String.format(
					"推荐您使用语音合成助手，下载地址：www.speech-helper.example，我的推荐码：%s，下载后打开软件，进入用户中心，输入我的推荐码。",
					UserManager.getInstance().userId);
			// Copied as plain text under the label "text"; the same string then goes to the toast
			// and the share dialog.
			ClipData clip = ClipData.newPlainText("text", shareContent);
			((ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE))
					.setPrimaryClip(clip);
			Toast.makeText(this, String.format("已复制:“%s”", shareContent),
					Toast.LENGTH_LONG).show();
			reportShare(shareContent);
		}
			break;
		case R.id.myrecommendcout:
			Intent intent = new Intent(this, RecommendWebActivity.class);
			startActivity(intent);
			break;
		}
	}
}
