/*
 * Shows a recommendation web page inside a WebView with a title bar and a back button. When the
 * screen is created it builds the page address from the configured recommend URL plus the current
 * user's id and token, and loads it. A nested WebViewClient keeps followed links in the same
 * WebView and copies each finished page's title into the title bar. The back button first walks
 * back through the WebView's history and only closes the screen when there is no page left to
 * return to.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.config.ConfigManager;

public class RecommendWebActivity extends Activity implements View.OnClickListener{


    TextView titleView;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    void initView() {
        setContentView(R.layout.activity_recommend_webview);

        findViewById(R.id.back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);

        webView = (WebView) findViewById(R.id.webView1);

        // Reads the stored session again before building the URL, so it carries the session id
        // the user holds at this moment.
        UserManager user = UserManager.getInstance();
        // Joins the parts without encoding them, so a base of BASE, user id 42 and token abc give
        // BASE?userid=42&sid=abc. A null id or token is written as the text null.
        String url = String.format("%s?userid=%s&sid=%s",
                ConfigManager.getInstance(RecommendWebActivity.this).getRecommendUrl(),
                user.userId,
                user.token);
        webView.loadUrl(url);


        // Set after the first load is started; from here on, link taps and page-finished events go
        // through this client.
        webView.setWebViewClient(new RecommendWebViewClient(RecommendWebActivity.this));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back:
                // A tap on back goes back one page while history exists, so three visited pages
                // need three taps before the screen closes.
                if (webView.canGoBack()){
                    webView.goBack();
                } else { 
                    finish();
                }
                break;
        }
    }

    /**
     * Keeps the links of the recommend-record page inside the screen and shows the page's title.
     */
    static class RecommendWebViewClient extends WebViewClient {

        private final RecommendWebActivity activity;

        RecommendWebViewClient(RecommendWebActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A page with no title leaves the previous title showing.
            if (view.getTitle() != null) {
                activity.titleView.setText(view.getTitle());
            }
        }
    }
}
