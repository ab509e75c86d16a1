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
import com.welretix.texttospeech.base.share.ShareSender;
import com.welretix.texttospeech.bl.config.HelpConfig;
import com.welretix.texttospeech.bl.user.UserSession;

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

	/**
	 * The user id is shown as the recommend code.
	 */
	void initViews() {
		setContentView(R.layout.activity_my_recommend);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.copy).setOnClickListener(this);
		codeView = (TextView)findViewById(R.id.code);
		codeView.setText(UserSession.getInstance(this).userId);
		
		findViewById(R.id.myrecommendcout).setOnClickListener(this);
	}

	private void reportShare(String shareContent) {
		String shareWebUrl = HelpConfig.getInstance(this).getShareWebUrl();
		String shareIconUrl = HelpConfig.getInstance(this).getShareIconUrl();
		String shareTitle = HelpConfig.getInstance(this).getShareTitle();
		
		ShareSender sender = ShareSender.getInstance(this);
		sender.share(shareContent, shareTitle, shareWebUrl,shareIconUrl,
				new RecommendShareListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Copies the invitation text containing the user id to the clipboard and shows it in a
		// toast. It then sends the same text through the share flow.
		case R.id.copy: {
			String shareContent = String.format(
					"推荐您使用语音合成助手，下载地址：www.speech-helper.example，我的推荐码：%s，下载后打开软件，进入用户中心，输入我的推荐码。",
					UserSession.getInstance(this).userId);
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
