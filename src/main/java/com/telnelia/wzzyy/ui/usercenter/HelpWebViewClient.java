/*
 * Routes link taps in the help screen's WebView and copies each loaded page's title into the
 * screen's title view.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the help pages' web links inside the help screen and hands other links (store, phone,
 * mail, app schemes) to the app that handles them. Without a fixed title the screen's title
 * follows the page's.
 */
class HelpWebViewClient extends WebViewClient {

	private final HelpActivity activity;

	HelpWebViewClient(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only http and https URLs stay in the WebView; every other scheme goes to an ACTION_VIEW
		// intent.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			view.loadUrl(url);
		} else {
			// If no app handles the scheme, starting the intent throws; the trace is printed and
			// the tap has no effect.
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returning true tells the WebView this method has taken the URL, even for web links it
		// then loads itself.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (activity.fixedTitle == null && view.getTitle() != null) {
			activity.titleView.setText(view.getTitle());
		}
	}
}
