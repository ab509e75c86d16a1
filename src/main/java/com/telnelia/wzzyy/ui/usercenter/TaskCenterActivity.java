/*
 * Runs the coin-earning task screen: it shows the coin balance, a daily capped rewarded-video
 * task, an invite entry, a mini-program entry and a seven-day sign-in grid. The sign-in state
 * lives in a JSON file of SignInfos that restoreSignState reads and rebuilds, and the grid adapter
 * is refreshed from it. Ad callbacks, RxBus "refresh" events and dialogs all send their UI work
 * through one Handler. The video reward count is kept in SharedDataPrefs together with its date,
 * so it resets each new day. RxBus registration in initContentView is undone in onDestroy.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.text.StringUtils;
import app.util.AppInfo;
import app.util.SharedDataPrefs;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ad.AdManager;
import com.telnelia.wzzyy.ad.BaseAd;
import com.telnelia.wzzyy.api.EarnCoinsTask;
import com.telnelia.wzzyy.bl.bizinterface.model.SignInfos;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.dialog.CommonTipsDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.dialog.SignTipDialog;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.logic.rxbus.PlayerService;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.ui.adapter.SignAdapter;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.ProgressWheel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskCenterActivity extends BaseActivity implements BaseAd.AdListener {
    private static final String TAG = TaskCenterActivity.class.getSimpleName();
    private static final int MSG_HIDE_LOADING = 1;
    private static final int MSG_LOAD_AD = 2;
    private static final int MSG_UPDATE_COINS = 3;
    private static final int MSG_SHOW_TOAST = 4;
    private static final String KEY_REWARD_TIMES = "reward_times";
    private static final String KEY_REWARD_DATE = "reward_date";
    /**
     * Static, so every instance in the process shares one count. initContentView reloads it from
     * prefs and onReward checks it against the configured daily limit.
     */
    private static int rewardTimes = 0;
    private static String rewardDate = "123";
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.title_layout)
    RelativeLayout mRootRl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_coins_num_tv)
    TextView mCoinsNumTv;
    @BindView(R.id.m_video_reward_tv)
    TextView mVideoRewardTv;
    @BindView(R.id.m_video_tv)
    TextView mVideoTv;
    @BindView(R.id.progress_wheel)
    ProgressWheel mProgressWheel;
    @BindView(R.id.loading_layout)
    RelativeLayout mLoadingLayout;
    @BindView(R.id.m_video_ll)
    RelativeLayout mVideoLl;
    @BindView(R.id.m_video_line)
    View mVideoLine;
    @BindView(R.id.m_days_tv)
    TextView mDays;
    @BindView(R.id.m_sign_gv)
    GridView mSignGv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_invite_rl)
    RelativeLayout mInviteRl;
    @BindView(R.id.m_vip_line)
    View mVipLine;
    @BindView(R.id.m_vip_rl)
    RelativeLayout mVipRl;
    Gson gson;
    File signFile;
    String signFilePath;
    int maxDailyCoin;
    String miniProgramUserName;
    SignAdapter signAdapter;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_LOADING:
                    if (mLoadingLayout != null) {
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_LOAD_AD:
                    loadRewardAd();
                    break;
                case MSG_UPDATE_COINS:
                    // Reads the balance again when the message is handled, so a balance change
                    // made after the message was queued is still shown.
                    mCoinsNumTv.setText(CoinConsumer.getInstance(TaskCenterActivity.this).getCoinBalance() + "");
                    break;
                case MSG_SHOW_TOAST:
                    ToastUtils.show(TaskCenterActivity.this, String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void initContentView() {
        // Registration comes first so that "refresh" events posted while the screen is open reach
        // onRefresh. onDestroy removes it.
        RxBus.get().register(this);
        applyRootPadding(mRootLl);
        mTitleTv.setText(R.string.earn_coin);
        mCoinsNumTv.setText(CoinConsumer.getInstance(this).getCoinBalance() + "");
        mRootRl.setBackgroundResource(R.color.transparent);
        mProgressWheel.setBarWidth(DensityUtils.dpToPx(1.5f));
        if (!ConfigManager.getInstance(this).isOpenRecommender()) {
            mInviteRl.setVisibility(View.GONE);
        }
        // The counter is zeroed and both prefs keys are rewritten when the stored date is not
        // today. A brand-new install reads "" and is reset the same way.
        rewardTimes = (int) SharedDataPrefs.get(this, KEY_REWARD_TIMES, 0);
        String today = AppInfo.getToday();
        rewardDate = (String) SharedDataPrefs.get(this, KEY_REWARD_DATE, "");
        if (!today.equals(rewardDate)) {
            rewardTimes = 0;
            rewardDate = today;
            SharedDataPrefs.put(this, KEY_REWARD_TIMES, 0);
            SharedDataPrefs.put(this, KEY_REWARD_DATE, rewardDate);
        }
        // The video row is shown only when bit 0x20 of the store-verify flag is set. Its daily
        // total is coins per video times videos per day, for example 10 × 5 = 50.
        if ((ConfigManager.getInstance(this).getStoreVerifyAd() & 0x20) == 0x20) {
            int coins = ConfigManager.getInstance(this).getRewardVideoCoins() * ConfigManager.getInstance(this).getRewardVideoTimes();
            mVideoTv.setText("每天最多可获得" + coins + "金币");
            mVideoRewardTv.setText("+" + ConfigManager.getInstance(this).getRewardVideoCoins());
            mVideoLl.setVisibility(View.VISIBLE);
            mVideoLine.setVisibility(View.VISIBLE);
        } else {
            mVideoLl.setVisibility(View.GONE);
            mVideoLine.setVisibility(View.GONE);
            Log.e(TAG, "Reward video ad close");
        }
        miniProgramUserName = ConfigManager.getInstance(this).getShareVipSmallId();
        // An empty mini-program id hides the VIP row and its divider, so onViewClicked never
        // launches a request without a user name.
        if (StringUtils.isEmpty(miniProgramUserName)) {
            mVipRl.setVisibility(View.GONE);
            mVipLine.setVisibility(View.GONE);
        } else {
            mVipRl.setVisibility(View.VISIBLE);
            mVipLine.setVisibility(View.VISIBLE);
        }
        signAdapter = new SignAdapter(this);
        mSignGv.setAdapter(signAdapter);

        // All sign-in file work requires storage permission. Without it, gson and signFilePath
        // stay null and the grid stays empty.
        if (AppUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            gson = new Gson();
            maxDailyCoin = ConfigManager.getInstance(this).getSignMaxCoins();
            signFilePath = StoragePaths.signDirPath() + "sign.data";
            File file = new File(StoragePaths.signDirPath());
            if (!file.exists()) file.mkdirs();
            // A logged-in user gets the state from the file. Anyone else sees a placeholder grid
            // of seven days at one coin each, which is never written to disk.
            if (UserProfile.getInstance(this).isLoggedIn()) {
                restoreSignState();
            } else {
                SignInfos info = new SignInfos();
                List<SignInfos> infos = new ArrayList<>();
                AppUtils.formatTimestamp("" + System.currentTimeMillis() / 1000, "yyyy-MM-dd");
                for (int i = 0; i < 7; i++) {
                    SignInfos info1 = new SignInfos();
                    info1.id = (i + 1) + "";
                    info1.coin = "1";
                    info1.status = "0";
                    infos.add(info1);
                }
                info.signNum = "0";
                info.signTime = "0";
                info.signCoin = "0";
                info.list = infos;
                signAdapter.setSignInfos(infos);
                signAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Runs each time the window attaches. A logged-out user gets a dialog: confirm opens the
        // WeChat pre-login when WeChat is installed and the normal login otherwise, and cancel
        // shows a toast saying no coins can be earned.
        if (!UserProfile.getInstance(this).isLoggedIn()) {
            DialogUtils.showSingleButtonDialog(this, new CommonTipsDialog.TipsCallback() {
                @Override
                public void onConfirm() {
                    if (PreLoginActivity.isWeixinInstalled(TaskCenterActivity.this))
                        PreLoginActivity.launch(TaskCenterActivity.this);
                    else LoginActivity.start(TaskCenterActivity.this);
                }

                @Override
                public void onCancel() {
                    Message msg = handler.obtainMessage(MSG_SHOW_TOAST);
                    msg.obj = "没有登陆, 无法赚取金币";
                    msg.sendToTarget();
                }
            }, "请先登陆后再做任务!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops pending messages, including a delayed MSG_UPDATE_COINS, so none touch views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDismiss() {
        // The ad closing hides the loading overlay that loadRewardAd showed.
        handler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onError(String msg, int code) {
        // Code 0 shows the ad's message as a toast. Code -1 only hides the loading overlay. Any
        // other code does nothing.
        if (code == 0) {
            Message msg2 = handler.obtainMessage(MSG_SHOW_TOAST);
            msg2.obj = msg;
            msg2.sendToTarget();
        } else if (code == -1) {
            handler.sendEmptyMessage(MSG_HIDE_LOADING);
        }
    }

    @Override
    public void onReward() {
        // Once the daily limit is reached, a finished video grants nothing more.
        if (rewardTimes >= ConfigManager.getInstance(this).getRewardVideoTimes()) {
            return;
        }
        CoinConsumer.getInstance(this).getCoinBalance();
        // The count goes up and is saved only after the server grants the coins. A failed grant
        // leaves the day's allowance unchanged.
        new EarnCoinsTask(this).earnCoins(new EarnCoinsTask.EarnCoinsCallback() {
            @Override
            public void onSuccess(String coins) {
                PayInfoManager.getInstance(TaskCenterActivity.this).syncPayState("", null);
                rewardTimes++;
                SharedDataPrefs.put(TaskCenterActivity.this, KEY_REWARD_TIMES, rewardTimes);
            }

            @Override
            public void onFailed(String msg) {

            }
        }, ConfigManager.getInstance(this).getRewardVideoCoins(), getString(R.string.reward_video_title));
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(BusMessage message) {
        String action = message.action;
        if (action.equals("coin")) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_COINS, 1000);
        } else if (action.equals("sign_success")) {
            String content = AppUtils.readFileText(signFilePath, "");
            // Relies on the file written by the sign-in flow. A null result, for example from an
            // empty file, skips the update and no coins are claimed.
            SignInfos infos = gson.fromJson(content, SignInfos.class);
            if (infos != null) {
                mDays.setText(infos.signNum);
                signAdapter.setSignInfos(infos.list);
                signAdapter.notifyDataSetChanged();
                claimSignCoins(infos.signCoin);
            }
        } else if (action.equals("userinfo")) {
            if (UserProfile.getInstance(this).isLoggedIn()) {
                if (AppUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    restoreSignState();
                }
            }
        }
    }

    /**
     * Rebuilds the grid from the sign file and keeps the file consistent with elapsed time.
     * Elapsed time is measured in seconds since signTime.
     */
    private void restoreSignState() {
        int total = 0;
        // The seven-day total is each day's index capped at maxDailyCoin. With a cap of 3 that is
        // 1+2+3+3+3+3+3 = 18.
        for (int i = 1; i <= 7; ++i) {
            if (i > maxDailyCoin) total += maxDailyCoin;
            else total += i;
        }
        mTipTv.setText("连续签到满7天，可领取" + total + "金币");
        String today = AppUtils.formatTimestamp("" + System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        int diff = AppInfo.dayDiff(today);
        signFile = new File(signFilePath);
        if (signFile.exists()) {
            String content = AppUtils.readFileText(signFilePath, "");
            final SignInfos infos = gson.fromJson(content, SignInfos.class);
            // A file that will not parse or has no signTime is treated as missing and replaced
            // with a fresh list.
            if (infos == null || StringUtils.isEmpty(infos.signTime)) {
                signFile.delete();
                createSignList(diff);
            } else {
                // A missing signReset defaults to "2", so the restart branch below can still run.
                if (StringUtils.isEmpty(infos.signReset)) infos.signReset = "2";
                // A signTime that is not numeric makes this throw NumberFormatException.
                long signTime = Long.parseLong(infos.signTime);
                if (diff == 0) {
                    // With diff 0, a file signed less than 86400 s ago is shown unchanged. Older
                    // files start a new cycle through restartSignCycle when signReset is "2".
                    // Otherwise the stored list is shown.
                    if (System.currentTimeMillis() / 1000 - signTime < 86400) {
                        signAdapter.setSignInfos(infos.list);
                        signAdapter.notifyDataSetChanged();
                    } else {
                        if (infos.signReset.equals("2"))
                            restartSignCycle(infos.list.get(6), infos.signNum, infos.signTime);
                        else {
                            signAdapter.setSignInfos(infos.list);
                            signAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // When diff is not 0, signReset is set back to "2" and saved, so a later call
                    // with diff 0 may restart the cycle again.
                    infos.signReset = "2";
                    content = gson.toJson(infos);
                    FileUtils.writeFile(signFilePath, content, false);
                    signAdapter.setSignInfos(infos.list);
                    signAdapter.notifyDataSetChanged();
                }
                mDays.setText(infos.signNum);
                // Shows the reminder only when the last sign-in was between one and two days ago,
                // strictly. Exactly 86400 or 172800 s matches neither check.
                if (24 * 3600 * 2 > System.currentTimeMillis() / 1000 - signTime && System.currentTimeMillis() / 1000 - signTime > 3600 * 24) {
                    showSignTipDialog();
                }
                // More than two days since signTime discards the progress. createSignList then
                // overwrites the grid set above and shows the tip dialog itself.
                if (System.currentTimeMillis() / 1000 - signTime > 3600 * 24 * 2) {
                    signFile.delete();
                    createSignList(diff);
                }
            }
        } else {
            createSignList(diff);
        }
    }

    /**
     * Writes a fresh seven-day list with nothing signed and signReset "2", then shows it and may
     * show the tip dialog.
     */
    private void createSignList(int diff) {
        SignInfos info = new SignInfos();
        List<SignInfos> infos = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            SignInfos info1 = new SignInfos();
            info1.id = (i + 1) + "";
            if (i < diff) info1.coin = "1";
            else info1.coin = (i + 1 - diff > maxDailyCoin ? maxDailyCoin + "" : (i + 1 - diff)+"") + "";
            info1.status = "0";
            infos.add(info1);
        }
        info.signNum = "0";
        info.signTime = "0";
        info.signCoin = "0";
        info.signReset = "2";
        info.list = infos;
        String content = gson.toJson(info);
        FileUtils.writeFile(signFilePath, content, false);
        signAdapter.setSignInfos(info.list);
        signAdapter.notifyDataSetChanged();
        showSignTipDialog();
    }

    @OnClick({R.id.m_back_iv, R.id.m_vip_rl, R.id.m_video_ll, R.id.m_invite_rl, R.id.m_wechat_rl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_wechat_rl:
                String link = ConfigManager.getInstance(this).getEarnCoinUrl();
                HelpActivity.startWithTitle(this, getString(R.string.earn_coin), link);
                break;
            case R.id.m_video_ll:
                // Playback is stopped through RxBus and by stopping PlayerService before the ad
                // plays.
                RxBus.get().post("refresh", new BusMessage("stop_play"));
                stopService(new Intent(TaskCenterActivity.this, PlayerService.class));
                // At the limit a toast is shown, but the ad still loads. onReward's own check is
                // what stops further coins.
                if (rewardTimes >= ConfigManager.getInstance(this).getRewardVideoTimes()) {
                    Message msg = handler.obtainMessage(MSG_SHOW_TOAST);
                    msg.obj = getString(R.string.max_reward);
                    msg.sendToTarget();
                }
                loadRewardAd();
                break;
            case R.id.m_invite_rl:
                if (UserProfile.getInstance(this).isLoggedIn()) {
                    // Only logged-in users open the invite page, with their userId appended.
                    // Others get a login prompt that uses the same WeChat-or-login choice as
                    // onAttachedToWindow.
                    String url = "http://www.invite.example/invite/app/index.html?osid=android&userid=" + UserProfile.getInstance(this).userId;
                    HelpActivity.startWithTitle(this, "产品推荐官", url);
                } else {
                    final AskDialog dialog = new AskDialog(this, "", "您还未登录，请先去登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            if (PreLoginActivity.isWeixinInstalled(TaskCenterActivity.this))
                                PreLoginActivity.launch(TaskCenterActivity.this);
                            else LoginActivity.start(TaskCenterActivity.this);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.m_vip_rl:
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = miniProgramUserName;//小程序原始id
                String path = ConfigManager.getInstance(this).getShareVipSmallPath();
                // The path is optional; leaving it unset lets the mini program open its default
                // page.
                if (!StringUtils.isEmpty(path))
                    req.path = path;
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
                api.sendReq(req);
                break;
        }
    }

    // 领取签到金币
    private void claimSignCoins(String coins) {
        // Coins come from the sign file's signCoin. Integer.parseInt throws if it is null or not
        // numeric. On success a "coin" refresh is posted, which updates the balance one second
        // later through onRefresh.
        new EarnCoinsTask(this).earnCoins(new EarnCoinsTask.EarnCoinsCallback() {
            @Override
            public void onSuccess(String coins) {
                PayInfoManager.getInstance(TaskCenterActivity.this).syncPayState("", null);
                RxBus.get().post("refresh", new BusMessage("coin"));
            }

            @Override
            public void onFailed(String msg) {

            }
        }, Integer.parseInt(coins), "每日签到");
    }

    // 重新开启签到
    private void restartSignCycle(SignInfos last, String signNum, String signTime) {
        // Acts only when the seventh day has status "1". Otherwise the file and the grid are left
        // as they were.
        if (last.status.equals("1")) {
            // Each new day pays one coin more than the previous, starting after the last day's
            // coin and capped at maxDailyCoin. With a last coin of 3 and a cap of 5 the days pay
            // 4,5,5,5,5,5,5.
            int coins = Integer.parseInt(last.coin);
            SignInfos info = new SignInfos();
            List<SignInfos> infos = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                SignInfos info1 = new SignInfos();
                info1.id = (i + 1) + "";
                coins++;
                if (coins > maxDailyCoin) coins = maxDailyCoin;
                info1.coin = coins + "";
                info1.status = "2";
                infos.add(info1);
            }
            info.signNum = signNum;
            info.signTime = signTime;
            info.signCoin = "0";
            // signReset "1" keeps signNum and signTime. With it, a later restoreSignState call
            // with diff 0 shows this list instead of restarting again.
            info.signReset = "1";
            info.list = infos;
            String content = gson.toJson(info);
            FileUtils.writeFile(signFilePath, content, false);
            signAdapter.setSignInfos(info.list);
            signAdapter.notifyDataSetChanged();
        }
    }

    private void loadRewardAd() {
        // Without storage permission nothing happens and the loading overlay stays hidden. When
        // the ad runs, onDismiss or onError with code -1 hides it again.
        if (AppUtils.hasStoragePermission(TaskCenterActivity.this)) {
            AdManager.getInstance().showMusicAd(TaskCenterActivity.this, TaskCenterActivity.this);
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showSignTipDialog() {
        // The dialog appears only while the "SignStatus" pref is false. Closing it shows an
        // interstitial ad.
        boolean result = (boolean) SharedDataPrefs.get(this, "SignStatus", false);
        if (!result) {
            Dialog tipsDialog = new SignTipDialog(this);
            tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    AdManager.getInstance().showInsertAd(TaskCenterActivity.this, null);
                }
            });
            tipsDialog.show();
        }
    }
}
