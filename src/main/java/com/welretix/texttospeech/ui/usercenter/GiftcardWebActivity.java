/*
 * Shows the gift-card page configured in HelpConfig inside a WebView and closes on back.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.telnelia.wzzyy.R;
import com.welretix.texttospeech.bl.config.HelpConfig;
import com.welretix.texttospeech.bl.user.UserSession;

public class GiftcardWebActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	void initViews() {
		setContentView(R.layout.activity_giftcard_webview);
		findViewById(R.id.back).setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.giftcard_webview);
		// The query carries the session's user id and sid after the configured base address. For
		// example, base B with user 42 and sid s1 gives B?userid=42&sid=s1. The values are
		// inserted as they are, without encoding.
		String url = String.format("%s?userid=%s&sid=%s", HelpConfig.getInstance(this)
				.getGiftcardUrl(), UserSession.getInstance(this).userId, UserSession.getInstance(this).sid);
		webView.loadUrl(url);
		webView.loadUrl(HelpConfig.getInstance(this)
				.getGiftcardUrl());

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			finish();
		}
			break;
		}
	}
}
