/*
 * Gift card screen in which a WebView loads the configured gift card URL with the current user's
 * id and sid added as query parameters. The back button closes the activity.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.UserProfile;

public class GiftcardWebActivity extends Activity implements View.OnClickListener {
	void initViews() {
		setContentView(R.layout.activity_giftcard_webview);
		findViewById(R.id.back).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.giftcard_webview);
		// With a base of /gc, user 42 and sid s1, this yields /gc?userid=42&sid=s1. The values are
		// inserted as they are.
		String url = String.format("%s?userid=%s&sid=%s", ConfigManager.getInstance(this).getGiftCardUrl(),
				UserProfile.getInstance(this).userId,
				UserProfile.getInstance(this).sid);
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
}
