/*
 * Shows a web page inside a WebView. The page address comes in the launching Intent under
 * "key_url", and an optional fixed header title comes under "key_title". The two static starters
 * build that Intent, and initViews reads it once in onCreate, sets up the WebView and loads the
 * address. The back control first steps through the WebView's own history and closes the screen
 * only when there is none. The lifecycle overrides pass pause and resume on to the WebView and
 * blank it on destroy.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;

/**
 * 帮助页面
 * 
 */
public class HelpActivity extends Activity implements View.OnClickListener {

	WebView webView;
	TextView titleView;
	/**
	 * Null when no "key_title" came with the Intent; in that case initViews leaves the header text
	 * as it is.
	 */
	String fixedTitle;

	public static void start(Activity activity, String url) {
		// Any failure to start the screen is printed and swallowed, so callers never see an
		// exception from this method.
		try {
			Intent intent = new Intent(activity, HelpActivity.class);
			intent.putExtra("key_url", url);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the page with a fixed title; without one the title follows the page's own.
	 */
	public static void startWithTitle(Activity activity, String title, String url) {
		try {
			Intent intent = new Intent(activity, HelpActivity.class);
			intent.putExtra("key_title", title);
			intent.putExtra("key_url", url);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	void initViews() {
		setContentView(R.layout.activity_help);
		findViewById(R.id.back).setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.title);
		fixedTitle = getIntent().getStringExtra("key_title");
		if (fixedTitle != null) {
			titleView.setText(fixedTitle);
		}
		
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new HelpWebViewClient(this));
		
		// The address was put as a String, which is Serializable, so the cast holds for extras set
		// by start or startWithTitle.
		String url = (String) this.getIntent().getSerializableExtra("key_url");
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			// For example, after following two links, two presses step back through the history
			// and only a third press finishes the activity.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Replaces the shown page with an empty HTML document once the activity is being
		// destroyed.
		webView.loadData("", "text/html; charset=UTF-8", null);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keeps the WebView's pause state in step with the activity's.
		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}
}
