/*
 * Hosts an invite web page in a WebView and serves it from native code through a JavaScript bridge
 * registered as "shareObj". Calls from the page reach the bridge, which either opens dialogs on
 * the UI thread or starts InviteRequest calls. Each request callback packs its result into a
 * Message with a code (100, 200, 300 or 400) and posts it to the shared handler. The handler then
 * answers the page by loading "javascript:" URLs, or shows a toast. initView must run before
 * anything touches webView, and a "refresh" bus event with action "userinfo" reloads the page for
 * the current user.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ToastUtils;
import app.common.util.text.StringUtils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.net.api.InviteRequest;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.RuleDialog;
import com.telnelia.wzzyy.dialog.ShareDialog2;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.ProgressWheel;

public class RecommentActivity extends AppCompatActivity implements View.OnClickListener {


    private static final String KEY_URL = "key_url";
    private static final String TITLE = "title";
    private static final String SCALE = "scale";
    private static final String RIGHT = "right";
    String pageTitle;
    WebView webView;
    TextView titleView;
    TextView subtitleView;
    private boolean loaded = false;
    private RelativeLayout loadingLayout;
    private ProgressWheel progressWheel;

    /**
     * Binds the given invite code. Success posts code 400 with arg1 200, so the handler shows the
     * success text and also resyncs pay state. Failure posts only the error text with arg1 left at
     * 0, which gives just a toast.
     */
    private void bindInviter(String code) {
        InviteRequest api = new InviteRequest(this);
        api.bindUser(new InviteRequest.InviteCallback() {
            @Override
            public void onSuccess(String result) {
                Message message = new Message();
                message.what = 400;
                message.obj = "绑定邀请人成功!";
                message.arg1 = 200;
                handler.sendMessage(message);

            }

            @Override
            public void onFailed(String err) {
                Message message = new Message();
                message.what = 400;
                message.obj = err;
                handler.sendMessage(message);
            }
        }, code);
    }

    /**
     * Fetches award records from startTime. The raw result goes under code 300 and is spliced
     * unquoted into showAwardRecord(...), so it must already be a valid JavaScript expression,
     * such as a JSON array.
     */
    private void loadAwardRecord(String startTime) {
        InviteRequest api = new InviteRequest(this);
        api.getAwardRecord(new InviteRequest.InviteCallback() {
            @Override
            public void onSuccess(String result) {
                Message message = new Message();
                message.obj = result;
                message.what = 300;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String err) {
                Message message = new Message();
                message.what = 400;
                message.obj = err;
                handler.sendMessage(message);
            }
        }, startTime);
    }

    /**
     * Fetches the summary passed to showData; on success, code 100 carries a ';'-separated string.
     * The handler calls this again after each withdrawal so the page shows updated figures.
     */
    private void loadInviteInfo() {
        InviteRequest api = new InviteRequest(this);
        api.getInviteInfo(new InviteRequest.InviteCallback() {
            @Override
            public void onSuccess(String result) {
                Message message = new Message();
                message.what = 100;
                message.obj = result;
                handler.sendMessage(message);
            }

            // Failures are dropped: there is no toast, and the page keeps whatever it showed
            // before.
            @Override
            public void onFailed(String err) {

            }
        });
    }

    /**
     * Works like loadAwardRecord but takes no start time, and its result goes under code 200 into
     * showInviteRecord(...).
     */
    private void loadInviteRecord() {
        InviteRequest api = new InviteRequest(this);
        api.getInviteRecord(new InviteRequest.InviteCallback() {
            @Override
            public void onSuccess(String result) {
                Message message = new Message();
                message.what = 200;
                message.obj = result;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String err) {
                Message message = new Message();
                message.what = 400;
                message.obj = err;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Both outcomes use arg1 100, so the handler closes the page's box and refreshes invite info
     * even when the request fails. The request takes account, name, phone, alipay, which is a
     * different order from this method's parameters.
     */
    private void withdraw3(String name, String phone, String account, String alipay) {
        InviteRequest api = new InviteRequest(this);
        api.withdrawCash(new InviteRequest.InviteCallback() {
            @Override
            public void onSuccess(String result) {
                Message message = new Message();
                message.what = 400;
                message.obj = "提现成功!";
                message.arg1 = 100;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(String err) {
                Message message = new Message();
                message.what = 400;
                message.obj = err;
                message.arg1 = 100;
                handler.sendMessage(message);
            }
        }, account, name, phone, alipay);
    }

    /**
     * The handler is built on the thread that constructs the activity, so callbacks from
     * InviteRequest reach the WebView through that thread whichever thread they arrive on.
     * Returning false also lets the Handler's own handleMessage run.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    String result = (String) msg.obj;
                    // The info result must hold at least three fields: "12;3;4.50" becomes
                    // javascript:showData(12,3,4.50). Fewer fields throw
                    // ArrayIndexOutOfBoundsException, and extra ones are ignored. Fields are
                    // inserted unquoted, so each must be a JavaScript literal.
                    String[] parts = result.split(";");
                    webView.loadUrl("javascript:showData(" + parts[0] + "," + parts[1] + "," + parts[2] + ")");
                    break;
                case 200:
                    String invites = (String) msg.obj;
                    webView.loadUrl("javascript:showInviteRecord(" + invites + ")");
                    break;
                case 300:
                    String awards = (String) msg.obj;
                    webView.loadUrl("javascript:showAwardRecord(" + awards + ")");
                    break;
                // Code 400 always toasts msg.obj, and arg1 then picks the follow-up. A value of
                // 100 (withdrawal) closes the box and reloads info, 200 (bind success) syncs pay
                // state, and anything else stops at the toast.
                case 400:
                    String err = (String) msg.obj;
                    ToastUtils.show(RecommentActivity.this, err);
                    if (msg.arg1 == 100) {
                        webView.loadUrl("javascript:closeBox()");
                        loadInviteInfo();
                    } else if (msg.arg1 == 200) {
                        PayInfoManager.getInstance(RecommentActivity.this).syncPayState("", null);
                    }
                    break;
            }
            return false;
        }
    });

    void initView() {
        setContentView(R.layout.activity_help);
        RxBus.get().register(this);
        pageTitle = "产品推荐官";
        findViewById(R.id.back).setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(pageTitle);
        webView = (WebView) findViewById(R.id.webView1);
        // Clears cached pages, form data, history and all web storage before the first load, so
        // the page starts with no state left from an earlier session.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage.getInstance().deleteAllData();
        WebSettings webSetting = webView.getSettings();
        // JavaScript must be on for the page to reach the bridge; JsBridge methods marked
        // @JavascriptInterface become callable as shareObj.method(...).
        webSetting.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "shareObj");
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        progressWheel = ((ProgressWheel) findViewById(R.id.progress_wheel));
        int barWidth = DensityUtils.dpToPx(1.5f);
        progressWheel.setBarWidth(barWidth);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the loading overlay only at 100 percent. Any lower value shows it again,
                // so a new navigation brings it back.
                if (100 == newProgress) {
                    loadingLayout.setVisibility(View.GONE);

                } else {

                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }

                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page's own title fills the header only when pageTitle is empty, and initView
                // sets pageTitle to a fixed text before loading.
                if (StringUtils.isEmpty(pageTitle)) {
                    titleView.setText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the invite site's own pages load here, beside the "shareObj" bridge;
                // other links open in the browser.
                if (url.startsWith("http://www.app-host.example/")) {
                    view.loadUrl(url);
                } else if (url.startsWith("http")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true for every URL means the WebView never navigates by itself. URLs
                // not starting with "http" are neither loaded nor handed to another app.
                return true;
            }
        });
        // The login prompt does not block loading, because the page below still loads with the
        // current userId. Confirm opens PreLoginActivity when PreLoginActivity.isWeixinInstalled
        // returns true and LoginActivity otherwise, while cancel finishes this activity.
        if (!UserProfile.getInstance(this).isLoggedIn()) {
            AskDialog dialog = new AskDialog(this, "", "您还未登录，请先去登录!", "登录", "取消");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setListener(new AskDialog.ClickListener() {
                @Override
                public void onConfirm() {
                    if (PreLoginActivity.isWeixinInstalled(RecommentActivity.this)) {
                        PreLoginActivity.launch(RecommentActivity.this);
                    } else {
                        LoginActivity.start(RecommentActivity.this);
                    }
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            dialog.show();
        }
        // The user id goes into the query string, so the page receives whichever id UserProfile
        // holds at this moment.
        webView.loadUrl("http://www.app-host.example/invite/wzzyy/index.html?osid=android&userid=" + UserProfile.getInstance(this).userId);
    }

    @Override
    public void onClick(View view) {
        // Back walks the page's own history first and finishes the activity only when there is no
        // earlier page.
        if (view.getId() == R.id.back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else
                finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView; without it the bus would keep delivering refresh
        // events to a destroyed activity.
        RxBus.get().unregister(this);

        // Replaces the current page with an empty document, so the invite page is no longer shown
        // in the WebView.
        webView.loadData("", "text/html; charset=UTF-8", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding pause and resume keeps the WebView's activity in step with the activity's
        // lifecycle.
        webView.onPause();
    }

    @Subscribe(tags = {
            @Tag("refresh"),
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage message) {
        // Only "userinfo" refresh events act here. They reload the page with the userId stored
        // now, for example after logging in from the prompt shown in initView.
        if (message.action.equals("userinfo")) {
            webView.clearHistory();
            webView.loadUrl("http://www.app-host.example/invite/wzzyy/index.html?osid=android&userid=" + UserProfile.getInstance(this).userId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * The WebView calls bridge methods on a background thread, not the UI thread. Methods that
     * show dialogs therefore post to runOnUiThread, while request methods return at once and
     * deliver results later through handler.
     */
    private class JsBridge {
        @JavascriptInterface
        public void activeRules() {//活动规则
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RuleDialog dialog = new RuleDialog(RecommentActivity.this);
                    dialog.show();
                }
            });
        }

        @JavascriptInterface
        public void getAwardRecord(String startTime) {//奖励记录
            loadAwardRecord(startTime);
        }

        @JavascriptInterface
        public void getInviteInfo() {
            loadInviteInfo();
        }

        @JavascriptInterface
        public void getInviteRecord() {//邀请记录
            loadInviteRecord();
        }

        @JavascriptInterface
        public void inviteCode(String code) {//绑定
            bindInviter(code);
        }

        @JavascriptInterface
        public void qrcode(String url) {
            Intent intent = new Intent(RecommentActivity.this, QrCodeActivity2.class);
            intent.putExtra("qrcode", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void share(final String title, final String desc, final String icon, final String link) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareDialog2 dialog = new ShareDialog2(RecommentActivity.this);
                    // The page passes title, desc, icon, link, but setShareData takes title, desc,
                    // link, icon, so the last two swap places here.
                    dialog.setShareData(title, desc, link, icon);
                    dialog.show();
                }
            });
        }

        @JavascriptInterface
        public void withdraw(String name, String phone, String account, String alipay) {
            // Returns at once; the outcome reaches the page only through the code 400 message,
            // which toasts, closes the box and refreshes info.
            withdraw3(name, phone, account, alipay);
        }
    }
}
