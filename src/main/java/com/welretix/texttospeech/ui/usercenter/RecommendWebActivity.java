package com.welretix.texttospeech.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnelia.wzzyy.R;
import com.welretix.texttospeech.bl.user.UserSession;
import com.welretix.texttospeech.bl.request.RequestManager;
import com.welretix.texttospeech.bl.config.HelpConfig;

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

        // Asks for a session refresh before reading sessionId; the URL is built right after, so it
        // carries whatever sessionId the session holds at this moment.
        RequestManager.getInstance(RecommendWebActivity.this).refreshSession();
        // Query values go in unencoded, and a null userId or sessionId is written as the text
        // "null".
        String url = String.format("%s?userid=%s&sid=%s",
                HelpConfig.getInstance(RecommendWebActivity.this).getRecommendUrl(),
                UserSession.getInstance(RecommendWebActivity.this).userId,
                UserSession.getInstance(RecommendWebActivity.this).sessionId);
        webView.loadUrl(url);


        // Set after loadUrl, so the client is in place only once the first load has already been
        // started.
        webView.setWebViewClient(new RecommendWebViewClient(RecommendWebActivity.this));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back:
                // Back walks the WebView history first and closes the screen only when there is
                // nowhere left to go back to.
                if (webView.canGoBack()){
                    webView.goBack();
                } else { 
                    finish();
                }
                break;
        }
    }



}
