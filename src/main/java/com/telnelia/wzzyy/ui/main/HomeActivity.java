/*
 * Hosts the app's five-tab main screen: a ViewPager of fragments whose positions 0–4 line up with
 * the five bottom tabs that selectTab highlights. initData builds the pages, then runs initLoad,
 * which copies default audio, restores pending consumption and charge state, resets per-day
 * counters and prepares a cover image. Work finished on other threads or callbacks reaches the UI
 * through the shared handler as numbered messages that open VIP, invite or save-face actions.
 * RxBus "refresh" events trigger post-login work or switch tabs. onResume checks the app version
 * and can exit the process.
 */
package com.telnelia.wzzyy.ui.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.util.SharedDataPrefs;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.MyApplication;
import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.InviteInfo;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.bl.tts.AnchorManager;
import com.telnelia.wzzyy.bl.tts.SynthesizerManage;
import com.telnelia.wzzyy.net.api.InviteRequest;
import com.telnelia.wzzyy.api.StatisticApi;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.coin.ConsumeQueueManager;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.config.Analytics;
import com.telnelia.wzzyy.config.ConfigManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.pay.PayInfoManager;
import com.telnelia.wzzyy.dialog.CommonTipsDialog;
import com.telnelia.wzzyy.dialog.DialogUtils;
import com.telnelia.wzzyy.dialog.InviteDialog;
import com.telnelia.wzzyy.dialog.JoinVipDialog;
import com.telnelia.wzzyy.dialog.VipPayDialog;
import com.telnelia.wzzyy.update.UpdateManager;
import com.telnelia.wzzyy.ui.adapter.MainPagerAdapter;
import com.telnelia.wzzyy.ui.fragment.HomeFragment;
import com.telnelia.wzzyy.ui.fragment.RealAnchorFragment;
import com.telnelia.wzzyy.ui.fragment.ToolsFragment;
import com.telnelia.wzzyy.ui.fragment.UserCenterFragment;
import com.telnelia.wzzyy.ui.fragment.WorkFragment;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 首页
 */
public class HomeActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.m_home_iv)
    ImageView mHomeIv;
    @BindView(R.id.m_home_tv)
    TextView mHomeTv;

    @BindView(R.id.m_work_iv)
    ImageView mWorkIv;
    @BindView(R.id.m_work_tv)
    TextView mWorkTv;

    @BindView(R.id.m_real_iv)
    ImageView mRealIv;
    @BindView(R.id.m_real_tv)
    TextView mRealTv;

    @BindView(R.id.m_tool_iv)
    ImageView mToolIv;
    @BindView(R.id.m_tool_tv)
    TextView mToolTv;

    @BindView(R.id.m_mine_iv)
    ImageView mMineIv;
    @BindView(R.id.m_mine_tv)
    TextView mMineTv;

    /**
     * Declared but not read anywhere in this class; every initial-tab value here is the literal 0.
     */
    private static final int DEFAULT_INDEX = 0;

    /**
     * Last tab passed to selectTab; the work tab's click handler reads it to skip reselecting tab
     * 1.
     */
    int currentIndex = 0;

    /**
     * Page order here fixes the tab indices: 0 home, 1 work, 2 real voice, 3 tools, 4 user center.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    MainPagerAdapter pagerAdapter;

    /**
     * Rebuilt on every onResume, so it always holds the checker from the latest resume.
     */
    UpdateManager licenseChecker;

    /**
     * Values 1–4 are also the reminder types that PayInfoManager passes to onChargeReminder,
     * because that type is copied straight into message.what.
     */
    final int vipExpireWhat = 1;
    final int svipExpireWhat = 2;
    final int vipExpiredWhat = 3;
    final int svipExpiredWhat = 4;
    final int inviteWhat = 5;
    final int faceWhat = 6;
    /**
     * Filled either from the bundled face resource or from the cover-URL download, then written to
     * face.png on external storage.
     */
    Bitmap faceBitmap;

    /**
     * Created on the thread that builds the activity, which is the main thread, so messages sent
     * from the download task or network callbacks run here and can show dialogs.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Cases 1–4 all expect message.obj to be the expiry date string and only change the
            // dialog's title and text.
            switch (message.what) {
                case vipExpireWhat:  // vip即将过期
                    String endDate = (String)message.obj;
                    VipPayDialog payDialog = new VipPayDialog(HomeActivity.this);
                    payDialog.setContent("VIP权益即将过期", "您的VIP会员到期时间为" + endDate + ", 为了您可以正常使用VIP会员特权，请及时充值！");
                    // Each dialog is skipped if the activity is already finishing, since a dialog
                    // needs a live window.
                    if (!isFinishing()) {
                        payDialog.show();
                    }
                    break;
                case svipExpireWhat:  // svip即将过期
                    String endSDate = (String)message.obj;
                    VipPayDialog payDialog2 = new VipPayDialog(HomeActivity.this);
                    payDialog2.setContent("SVIP权益即将过期", "您的SVIP会员到期时间为" + endSDate + ", 为了您可以正常使用SVIP会员特权，请及时充值！");
                    if (!isFinishing()) {
                        payDialog2.show();
                    }
                    break;
                case vipExpiredWhat:  // vip已过期
                    String endIv = (String)message.obj;
                    VipPayDialog payDialog3 = new VipPayDialog(HomeActivity.this);
                    payDialog3.setContent("VIP权益已经过期", "您的VIP会员特权已失效，失效时间为" + endIv + ",请及时充值！");
                    if (!isFinishing()) {
                        payDialog3.show();
                    }
                    break;
                case svipExpiredWhat:  // svip已过期
                    String endSIv = (String)message.obj;
                    VipPayDialog payDialog4 = new VipPayDialog(HomeActivity.this);
                    payDialog4.setContent("SVIP权益已经过期", "您的SVIP会员特权已失效，失效时间为" + endSIv + ",请及时充值！");
                    if (!isFinishing()) {
                        payDialog4.show();
                    }
                    break;
                case inviteWhat:  // 邀请人
                    // obj is the non-null invitor list that fetchInvitors puts on the message.
                    List<InviteInfo> invites = (List<InviteInfo>)message.obj;
                    InviteDialog dialog = new InviteDialog(HomeActivity.this);
                    dialog.setInvites(invites);
                    if (!isFinishing()) {
                        dialog.show();
                    }
                    break;
                case faceWhat:  // 保存头像
                    // If the cover download gave null, the bundled face image is saved instead.
                    if (faceBitmap == null) {
                        faceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.face);
                    }
                    String imagePath = Environment.getExternalStorageDirectory() + "/face.png";
                    AppUtils.saveBitmapToFile(faceBitmap, imagePath);
                    break;
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    /**
     * Startup work, run once from initData; everything touching storage runs only when storage
     * permission is held.
     */
    private void initLoad() {

        if (AppUtils.refreshStoragePermission(HomeActivity.this)) {
            // A missing config directory is treated as a fresh install: reset_data is flagged and
            // apiVersion is stored as 2.
            if (!FileUtils.exists(StoragePaths.confDirPath()))
            {
                SharedDataPrefs.put(HomeActivity.this, "reset_data", true);
                SharedDataPrefs.put(HomeActivity.this, "apiVersion", Integer.parseInt("2"));
            }

            // Called after the fresh-install check so that the check still sees whether the config
            // directory existed.
            AppUtils.ensureDirectories();

            // 将默认的配音素材拷贝到音乐目录
            FileUtils.copyRawFile(this, R.raw.diamond, "diamond.wav", StoragePaths.musicDirPath());
            // Both default audio files are copied into the music directory on every run that has
            // storage permission.
            FileUtils.copyRawFile(this, R.raw.samplebgm, "samplebgm.mp3", StoragePaths.musicDirPath());

            // 读取用户信息
            UserProfile.getInstance(this);
            // 启动时，加载之前没有完成的消费
            ConsumeQueueManager.getInstance(this).loadPendingConsume();

            // 刷新补单信息
            ChargeManager.getInstance(this).onRefresh("");

            // 同步支付状态
            PayInfoManager.getInstance(this).syncPayState("", new PayInfoManager.ChargeReminderListener() {
                // type is forwarded unchanged as message.what; for example type 2 with date D
                // shows the "SVIP expiring" dialog with D.
                @Override
                public void onChargeReminder(int type, String expireDate) {
                    Message msg = new Message();
                    msg.what = type;
                    msg.obj = expireDate;
                    handler.sendMessage(msg);
                }
            });

            String today = AppSettings.getInstance(this).getToday();
            // Seconds since epoch as a string, then formatted to yyyy-MM-dd, so the comparison
            // works on calendar days.
            String todayStr = "" + System.currentTimeMillis() / 1000;
            todayStr = AppUtils.formatTimestamp(todayStr, "yyyy-MM-dd");
            // On a new day the free count goes to 0 and SignStatus to false; the stored date only
            // changes once the statistic report succeeds, so if it fails the reset repeats on the
            // next launch.
            if (!todayStr.equals(today)) {
                AppSettings.getInstance(this).setFreeNum(0);
                SharedDataPrefs.put(this, "SignStatus", false);
                saveSignDate(todayStr);
            }

            // With no cover URL configured, the bundled face image is written to face.png only if
            // that file is missing; with a URL it is downloaded and saved on every run.
            if (StringUtils.isEmpty(ConfigManager.getInstance(this).getCoverUrl())) {
                String imagePath = Environment.getExternalStorageDirectory() + "/face.png";
                File file = new File(imagePath);
                if (!file.exists()) {
                    faceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.face);
                    AppUtils.saveBitmapToFile(faceBitmap, imagePath);
                }
            } else {
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        String imageUrl = ConfigManager.getInstance(HomeActivity.this).getCoverUrl();
                        // Runs off the main thread; faceWhat then hands the save step to the
                        // handler on the main thread.
                        faceBitmap = AppUtils.downloadBitmap(imageUrl);
                        handler.sendEmptyMessage(faceWhat);
                        return null;
                    }
                };
                task.execute();
            }
        }

        // Sets the global launched flag once; later calls leave it true.
        if (!MyApplication.isLaunched) {
            MyApplication.isLaunched = true;
        }

        // isShowYZS ends true only when the feature is enabled and READ_PHONE_STATE is granted;
        // without the permission a fixed voice person id is stored instead.
        if (ConfigManager.getInstance(HomeActivity.this).isYZSEnableNew()) {
            if (AppUtils.hasPermission(HomeActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                SharedDataPrefs.put(HomeActivity.this, "isShowYZS", true);
                // The synthesizer is set up only when the default code is 1, in both permission
                // branches.
                if (ConfigManager.getInstance(this).getDefaultCode() == 1) {
                    SynthesizerManage.instance(HomeActivity.this);
                }
            } else {
                SharedDataPrefs.put(HomeActivity.this, "isShowYZS", false);
                AppSettings.getInstance(HomeActivity.this).setVoicePersonId("al_sijia");
                if (ConfigManager.getInstance(this).getDefaultCode() == 1) {
                    SynthesizerManage.instance(HomeActivity.this);
                }
            }
        } else {
            SharedDataPrefs.put(HomeActivity.this, "isShowYZS", false);
        }
    }

    /**
     * Reports usage and records date as "today" only on success, so the daily reset in initLoad
     * repeats until a report gets through.
     */
    private void saveSignDate(final String date) {
        StatisticApi statisticApi = new StatisticApi(this);
        statisticApi.reportUseStatistic(new StatisticApi.UseStatisticCallback() {
            @Override
            public void onSuccess(String data) {
                AppSettings.getInstance(HomeActivity.this).setToday(date);
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    /**
     * Loads the invitor list and, when the response has one, shows InviteDialog through the
     * handler.
     */
    private void fetchInvitors() {
        InviteRequest rewardApi = new InviteRequest(this);
        rewardApi.getInviterList(new InviteRequest.InviteCallback() {
            @Override
            public void onSuccess(String data) {
                Gson parser = new Gson();
                InviteInfo resp = parser.fromJson(data, InviteInfo.class);
                List<InviteInfo> invites = resp.invitor;
                // A response without an invitor list shows nothing.
                if (invites != null) {
                    Message msg = new Message();
                    msg.what = inviteWhat;
                    msg.obj = invites;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    /**
     * Highlights the tab at index in theme colour and greys the other four; an index outside 0–4
     * greys all five. Does not move the pager.
     */
    private void selectTab(int index) {
        currentIndex = index;

        mHomeTv.setTextColor(getResources().getColor(index == 0 ? R.color.theme_color : R.color.txt_gray));
        mHomeIv.setImageResource(index == 0 ? R.mipmap.icon_home_checked : R.mipmap.icon_home_unchecked);

        mWorkTv.setTextColor(getResources().getColor(index == 1 ? R.color.theme_color : R.color.txt_gray));
        mWorkIv.setImageResource(index == 1 ? R.mipmap.icon_work_checked : R.mipmap.icon_work_unchecked);

        mRealTv.setTextColor(getResources().getColor(index == 2 ? R.color.theme_color : R.color.txt_gray));
        mRealIv.setImageResource(index == 2 ? R.mipmap.icon_real_checked : R.mipmap.icon_real_unchecked);

        mToolTv.setTextColor(getResources().getColor(index == 3 ? R.color.theme_color : R.color.txt_gray));
        mToolIv.setImageResource(index == 3 ? R.mipmap.icon_tool_checked : R.mipmap.icon_tool_unchecked);

        mMineTv.setTextColor(getResources().getColor(index == 4 ? R.color.theme_color : R.color.txt_gray));
        mMineIv.setImageResource(index == 4 ? R.mipmap.icon_mine_checked : R.mipmap.icon_mine_unchecked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Registers for bus events first, then builds the pages, logs pay status, wires the pager and
     * finally runs initLoad.
     */
    @Override
    protected void initData() {

        RxBus.get().register(this);

        fragments.add(new HomeFragment());
        fragments.add(new WorkFragment());
        fragments.add(new RealAnchorFragment());
        fragments.add(new ToolsFragment());
        fragments.add(new UserCenterFragment());

        // The Pay_user event is sent only for logged-in users; isVip comes from isVipEnabled and
        // isSvip from isNormalEnabled as "1"/"0" strings.
        if (UserProfile.getInstance(this).isLoggedIn()) {
            HashMap<String, String> eventData = new HashMap<>();
            eventData.put("appid", "wzzyy");
            eventData.put("userId", UserProfile.getInstance(this).userId);

            if (ChargeManager.getInstance(this).isVipEnabled()) {
                eventData.put("isVip", "1");
            } else {
                eventData.put("isVip", "0");
            }

            if (ChargeManager.getInstance(this).isNormalEnabled()) {
                eventData.put("isSvip", "1");
            } else {
                eventData.put("isSvip", "0");
            }

            eventData.put("coins", "" + CoinConsumer.getInstance(this).getCoinBalance());

            Analytics.logEventWithMap(this, "Pay_user", eventData);
        }

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setPages(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps all five pages alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in sync when the user swipes between pages.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops queued dialog messages and the delayed login task so none of them run after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "index" extra opens tab 0.
        int index = intent.getIntExtra("index", 0);
        selectTab(index);
        // selectTab is called first because setCurrentItem does not report a page change when the
        // page is already current, and the tabs still need updating.
        mViewPager.setCurrentItem(index, false);
    }

    /**
     * Receives "refresh" bus events on the main thread while registered, from initData until
     * onDestroy.
     */
    @Subscribe(tags = {
            @Tag("refresh")
    },
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage message) {
        String action = message.action;
        if (action.equals("login")) {
            // Post-login work waits 3000 ms on the handler, so onDestroy can still cancel it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String vipStatus = AppSettings.getInstance(HomeActivity.this).getVipStatus();
                    String svipStatus = AppSettings.getInstance(HomeActivity.this).getSVipStatus();
                    // The join-VIP prompt appears only when neither the VIP nor the SVIP status is
                    // "1".
                    if (!vipStatus.equals("1") && !svipStatus.equals("1")) {
                        JoinVipDialog dialog = new JoinVipDialog(HomeActivity.this);
                        dialog.show();
                    }
                    if (UserProfile.getInstance(HomeActivity.this).hasSession) {
                        fetchInvitors();
                    }
                    // Resetting the anchor detail version to 0 before loadAnchors.
                    AppSettings.getInstance(HomeActivity.this).setAnchorDetailVersion(0);
                    AnchorManager.instance().loadAnchors();
                }
            }, 3000);
        } else if (action.equals("to_real")) {
            // For "to_real" the message's flags field holds the tab index to open.
            int index = message.flags;
            selectTab(index);
            mViewPager.setCurrentItem(index, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new checker is made on every resume, so the version check runs each time the screen
        // comes back.
        licenseChecker = new UpdateManager(HomeActivity.this);
        // A version that cannot be updated gets a one-button dialog whose confirm ends the
        // process; checkUpdate below still runs either way.
        if (!licenseChecker.canUpdate()) {
            DialogUtils.showSingleButtonDialog(HomeActivity.this, new CommonTipsDialog.TipsCallback() {
                @Override
                public void onConfirm() {
                    System.exit(0);
                }

                @Override
                public void onCancel() {
                }
            }, getString(R.string.invalid_version));
        }
        licenseChecker.checkUpdate();

        Analytics.report(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each tab switches the pager without animation and updates the tab bar itself.
     */
    @OnClick({R.id.m_home_ll, R.id.m_work_ll, R.id.m_real_ll, R.id.m_tool_ll, R.id.m_mine_ll})
    public void onViewClicked(View even) {
        switch (even.getId()) {
            case R.id.m_home_ll:
                selectTab(0);
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.m_work_ll:
                // Tapping the work tab while it is already selected does nothing.
                if (currentIndex != 1) {
                    selectTab(1);
                    mViewPager.setCurrentItem(1, false);
                }
                break;
            case R.id.m_real_ll:  // 真人配音
                selectTab(2);
                mViewPager.setCurrentItem(2, false);

                // A value of 1 from isForceBindPhone shows a notice using the configured
                // real-voice date text after switching to tab 2.
                boolean isPauseReal = ConfigManager.getInstance(HomeActivity.this).isForceBindPhone() == 1;
                String realVoiceDate = ConfigManager.getInstance(HomeActivity.this).getRealVoiceDate();
                if (isPauseReal) {
                    DialogUtils.showSimpleTipDialog(HomeActivity.this, realVoiceDate + "期间,真人配音停止接单");
                }
                break;
            case R.id.m_tool_ll:
                selectTab(3);
                mViewPager.setCurrentItem(3, false);
                break;
            case R.id.m_mine_ll:  // 个人中心
                selectTab(4);
                mViewPager.setCurrentItem(4, false);
                break;
        }
    }
}
