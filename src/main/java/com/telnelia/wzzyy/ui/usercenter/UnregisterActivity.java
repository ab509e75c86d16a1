/*
 * Shows an account-deletion page in a WebView and, on confirm, asks the server to unregister the
 * current login, then wipes local user state. The confirm click sends the stored auth type, name,
 * password and union id to UnregisterUserTask, and its callback posts MSG_SUCCESS or MSG_FAILED to
 * a handler on the main thread. Success shows a toast and runs unregister(), which waits for
 * PayInfoManager.verifyPayment before deleting files, blanking the profile and VIP settings,
 * broadcasting a refresh and finishing. Failure re-enables confirm and shows a dialog.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.SharedDataPrefs;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.api.UnregisterUserTask;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.hwangjr.rxbus.RxBus;
import com.my.widget.ProgressWheel;

import java.util.ArrayList;

public class UnregisterActivity extends Activity implements OnClickListener {
    private final static int MSG_SUCCESS = 1;
    private final static int MSG_FAILED = 2;
    WebView webView;
    TextView titleView;
    private RelativeLayout loadingLayout;
    private ProgressWheel progressWheel;

    /**
     * Built on the main thread with that thread's looper, so task callbacks end up here, where
     * views and toasts may be touched. Returning false lets the Handler's own handleMessage run
     * too, which does nothing by default.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SUCCESS:
                    Toast.makeText(UnregisterActivity.this, "注销成功！", Toast.LENGTH_LONG).show();

                    unregister();
                    break;
                case MSG_FAILED:
                    // Confirm was made unclickable when pressed; turning it back on lets the user
                    // try again.
                    findViewById(R.id.confirm).setClickable(true);
                    DialogUtils.showSimpleTipDialog(UnregisterActivity.this, "认证出错，请退出后重新登录，然后再试一次， 或者您也可以联系客服进行删除！");
                    break;
            }
            return false;
        }
    });

    /**
     * Any exception from startActivity is printed and swallowed, so callers get no signal when the
     * screen fails to open.
     */
    public static void start(Activity activity) {
        try {
            Intent intent = new Intent(activity, UnregisterActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initViews() {
        setContentView(R.layout.activity_unregister);
        // The layout's next and help buttons are hidden on this screen.
        findViewById(R.id.next).setVisibility(View.GONE);
        findViewById(R.id.help).setVisibility(View.GONE);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        this.loadingLayout = findViewById(R.id.loading_layout);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("注销账号");

        webView = (WebView) findViewById(R.id.webView1);
        // Cache, form data, history and all WebStorage data are wiped before the first load, so
        // the page starts without state from earlier visits.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        WebStorage webStorage = WebStorage.getInstance();
        webStorage.deleteAllData();
        webView.getSettings().setJavaScriptEnabled(true);
        progressWheel = findViewById(R.id.progress_wheel);
        progressWheel.setBarWidth(DensityUtils.dp2px(1.5f));
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The loading overlay is shown for any progress below 100 and hidden once progress
                // reaches 100.
                if (100 == progress) {
                    UnregisterActivity.this.loadingLayout.setVisibility(View.GONE);
                } else if (loadingLayout.getVisibility() != View.VISIBLE) {
                    UnregisterActivity.this.loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            //覆写shouldOverrideUrlLoading实现内部显示网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true keeps every navigation inside this WebView: URLs starting with
                // http are loaded here, and other schemes are dropped without opening anything.
                if (url.startsWith("http")) {
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // Loads the unregister page over plain http; the deletion itself starts only from the
        // native confirm button.
        webView.loadUrl("http://www.app-host.example/app/default/unregister/wzzyy_unregister.html");
    }

    /**
     * Local data is cleared only if verifyPayment reports success; on failure its message is
     * toasted and nothing is removed.
     */
    public void unregister() {
        PayInfoManager.getInstance(this).verifyPayment(new PayInfoManager.PayCallback(){
            @Override
            public void onFailed(String msg) {
                Toast.makeText(UnregisterActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                //清空已下载的文件和数据库信息
                FileUtils.deleteFile(StoragePaths.getRootPath());
                // The app's private cache, databases and shared_prefs folders are deleted by fixed
                // path under /data/data for this package.
                FileUtils.deleteFile("/data/data/com.telnelia.wzzyy/cache");
                FileUtils.deleteFile("/data/data/com.telnelia.wzzyy/databases");
                FileUtils.deleteFile("/data/data/com.telnelia.wzzyy/shared_prefs");

                // Each profile field is reset in memory on the singleton: sex goes to 2, coins to
                // 0 and the music id list to a new empty list.
                UserProfile.getInstance(UnregisterActivity.this).name = "";
                UserProfile.getInstance(UnregisterActivity.this).email = "";
                UserProfile.getInstance(UnregisterActivity.this).sex = 2;
                UserProfile.getInstance(UnregisterActivity.this).qq = "";
                UserProfile.getInstance(UnregisterActivity.this).telephone = "";
                UserProfile.getInstance(UnregisterActivity.this).weixin = "";
                UserProfile.getInstance(UnregisterActivity.this).photo = "";
                UserProfile.getInstance(UnregisterActivity.this).netCoins = 0;
                UserProfile.getInstance(UnregisterActivity.this).authName = "";
                UserProfile.getInstance(UnregisterActivity.this).authPassword = "";
                UserProfile.getInstance(UnregisterActivity.this).province = "";
                UserProfile.getInstance(UnregisterActivity.this).city = "";
                UserProfile.getInstance(UnregisterActivity.this).area = "";
                UserProfile.getInstance(UnregisterActivity.this).serverUpdateIndex = "";
                UserProfile.getInstance(UnregisterActivity.this).authUnionid = "";
                UserProfile.getInstance(UnregisterActivity.this).userId = "";
                UserProfile.getInstance(UnregisterActivity.this).sid = "";
                UserProfile.getInstance(UnregisterActivity.this).musicIds = new ArrayList<>();
                UserProfile.getInstance(UnregisterActivity.this).serverUpdateIndex = "";

                // VIP and SVIP end times are blanked and both statuses are set to -1.
                AppSettings.getInstance(UnregisterActivity.this).setVipEndTime("");
                AppSettings.getInstance(UnregisterActivity.this).setVipStatus("-1");
                AppSettings.getInstance(UnregisterActivity.this).setSVipEndTime("");
                AppSettings.getInstance(UnregisterActivity.this).setSVipStatus("-1");

                // Save runs after the folder deletions, so whatever it writes holds the blank
                // values set above.
                UserProfile.getInstance(UnregisterActivity.this).save();

                // Subscribers on the refresh tag get a userinfo message so they can reload the
                // emptied profile.
                RxBus.get().post("refresh", new BusMessage("userinfo"));

                SharedDataPrefs.clear(UnregisterActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                // Back steps through web history first and closes the screen only when there is no
                // page to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            }
            case R.id.confirm: {
                // Disabled so repeated taps cannot start a second request; only the MSG_FAILED
                // path turns it back on.
                findViewById(R.id.confirm).setClickable(false);
                UnregisterUserTask.UnregisterUserCallback callback = new UnregisterUserTask.UnregisterUserCallback() {
                    @Override
                    public void onFailed(String errorMsg) {
                        // Callbacks only post messages, so UI work runs on the handler's thread
                        // whatever thread the task calls back on.
                        Message msg = handler.obtainMessage(MSG_FAILED);
                        msg.obj = errorMsg;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onSuccess(String msg) {
                        handler.sendEmptyMessage(MSG_SUCCESS);
                    }
                };

                UnregisterUserTask task = new UnregisterUserTask(this);
                // The account to remove is identified by the stored profile's auth type, name,
                // password and union id.
                task.unregisterUser(callback,
                        UserProfile.getInstance(this).authType,
                        UserProfile.getInstance(this).authName,
                        UserProfile.getInstance(this).authPassword,
                        UserProfile.getInstance(this).authUnionid);

                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swaps in an empty page so the unregister page stops running once the screen is
        // destroyed.
        webView.loadData("", "text/html; charset=UTF-8", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the WebView suspends and restarts its page along with
        // the activity.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
