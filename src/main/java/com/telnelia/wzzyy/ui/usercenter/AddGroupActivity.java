/*
 * Shows the page at ConfigManager's help URL in a WebView titled as a customer-service page, and
 * lets that page's script call back into the app. initWebView builds the whole screen once, from
 * onCreate. It wipes cached and stored web data, enables JavaScript and installs a client that
 * decides where each http link opens. Page script reaches the app through GroupJsBridge,
 * registered as "GroupHandler", which starts a group-join URI or an image share. Back walks the
 * web history before closing, and the right-hand button switches to FeedBackActivity.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.share.ShareHelper;
import com.my.widget.ProgressWheel;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class AddGroupActivity extends Activity implements View.OnClickListener {

    WebView webView;
    /**
     * The start page; its host also decides which links stay inside the WebView.
     */
    String webUrl;
    private ProgressWheel progressWheel;
    private RelativeLayout loadingLayout;
    TextView titleTv;
    TextView rightTv;

    void initWebView() {
        setContentView(R.layout.activity_help);
        findViewById(R.id.back).setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        titleTv = (TextView)findViewById(R.id.title);
        rightTv = (TextView)findViewById(R.id.m_right_tv);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(this);

        webUrl = ConfigManager.getInstance(this).getHelpUrl();
        titleTv.setText("智能客服");
        webView = (WebView) findViewById(R.id.webView1);
        // Cache, form entries, history and all WebStorage data are cleared before the first load.
        // deleteAllData applies to every WebView in the app process, not just this one.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage.getInstance().deleteAllData();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(DensityUtils.dp2px(1.5f));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        loadingLayout.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates on its own. Only
                // URLs starting with "http", which includes https, are acted on; any other scheme
                // is ignored.
                if (url.startsWith("http")) {
                    // Same-host links load in place. Links to other hosts go to ACTION_VIEW, and a
                    // failure, such as no app to open them, is only printed.
                    if (isHelpHost(url)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            AddGroupActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        // The bridge's methods run on the WebView's JavaScript bridge thread, not the UI thread.
        webView.addJavascriptInterface(new GroupJsBridge(), "GroupHandler");
        webView.loadUrl(webUrl);

    }

    /**
     * Compares hosts without regard to case, and ignores scheme, port and path, so http and https
     * on one host both match. A null webUrl or a URL with no host gives false.
     */
    private boolean isHelpHost(String url) {
        if (webUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(webUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and replaces the page with an empty document.
        webView.loadData("", "text/html; charset=UTF-8", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public class GroupJsBridge {

        // 页面脚本调用：加入QQ群
        @JavascriptInterface
        public void jointQQ(String userId, String userName, String groupKey) {
            // Calls with a null groupKey are ignored. userId is passed on as the first argument,
            // and userName is not used.
            if (groupKey != null) {
                jointQQGroup(userId, groupKey);
            }
        }

        // 页面脚本调用：分享到微信
        @JavascriptInterface
        public void jointWX(String userId, String shareUrl) {
            // Calls with a null shareUrl are ignored.
            if (shareUrl != null) {
                jointWeChatGroup(userId, shareUrl);
            }
        }
    }

    public boolean jointQQGroup(String userName, String key) {
        Intent intent = new Intent();
        // The key is appended unescaped to the fixed URI, and whichever app handles that scheme is
        // started. If no app can take it, a long toast is shown and false is returned. The
        // userName parameter is unused.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(this, " 未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean jointWeChatGroup(String userId, String shareUrl) {
        // Shares the image at shareUrl to SHARE_MEDIA.WEIXIN with userId followed by
        // StringUtils.getShareSuffix(). The method always returns true.
        ShareHelper.getInstance(this).shareImage(shareUrl, SHARE_MEDIA.WEIXIN, userId + StringUtils.getShareSuffix());
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.m_right_tv:
                //跳转意见反馈页面
                startActivity(new Intent(this, FeedBackActivity.class));
                // Finishing here means pressing back in the feedback screen does not return to
                // this page.
                finish();
                break;
        }
    }
}
