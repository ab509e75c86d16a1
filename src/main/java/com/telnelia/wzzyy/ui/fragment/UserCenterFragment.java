/*
 * Shows the user-center tab with avatar, display name, user ID and coin balance, VIP state, and
 * links to account screens. Refreshes come from bus events tagged "refresh". These post delayed
 * messages to a main-thread Handler, which re-runs the coin-text or full-profile update. The full
 * update reads the logged-in profile and AppSettings, chooses the VIP text from status, type and
 * end-time strings, and loads the avatar. The first time the logged-in text is refreshed, a
 * watermarked avatar image is written to external storage. onDestroy clears pending messages and
 * leaves the bus.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.SharedDataPrefs;
import app.common.util.text.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.coin.CoinConsumer;
import com.telnelia.wzzyy.common.AppSettings;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.ImageLoader;
import com.telnelia.wzzyy.common.ImageUtils;
import com.telnelia.wzzyy.data.SettingsStore;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.ui.usercenter.AboutActivity;
import com.telnelia.wzzyy.ui.usercenter.AddGroupActivity;
import com.telnelia.wzzyy.ui.usercenter.BillsActivity;
import com.telnelia.wzzyy.ui.usercenter.ChargeActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.telnelia.wzzyy.ui.usercenter.SettingsActivity;
import com.telnelia.wzzyy.ui.usercenter.TaskCenterActivity;
import com.telnelia.wzzyy.ui.usercenter.UserInfoActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.RoundImageView;

import java.io.File;

public class UserCenterFragment extends Fragment {
    private static final String TAG = UserCenterFragment.class.getSimpleName();
    public static final String ACTION_USER_INFO_UPDATE = "wzzyy_user_info_update";

    /**
     * Message codes for mHandler. MSG_EXTRA is accepted but does nothing.
     */
    private static final int MSG_SET_HEAD = 0;
    private static final int MSG_REFRESH_COIN = 1;
    private static final int MSG_REFRESH_USER = 2;
    private static final int MSG_EXTRA = 3;
    /**
     * Preference key cleared when the task center is opened from this screen.
     */
    public static final String EARN_COIN_NEW_KEY = "earn_coin_new";
    @BindView(R.id.m_head_iv)
    RoundImageView mHeadIv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_vip_iv)
    ImageView mVipIv;
    @BindView(R.id.m_userinfo_tv)
    TextView mUserinfoTv;
    @BindView(R.id.m_viptime_tv)
    TextView mVipTimeTv;

    boolean needsReload = false;

    /**
     * Cached from AppSettings on each updateUserView. The VIP branch reads vipType with equals, so
     * it relies on these values.
     */
    String vipStatus;
    String vipType;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_HEAD:
                    // The bitmap comes from loadHeadImage's background download.
                    mHeadIv.setImageBitmap((Bitmap)msg.obj);
                    break;
                case MSG_REFRESH_COIN:
                    refreshUserInfoText();
                    break;
                case MSG_REFRESH_USER:
                    // A full refresh prepares the app's directories before rebuilding the profile
                    // views.
                    AppUtils.ensureDirectories();
                    updateUserView();
                    break;
                case MSG_EXTRA:
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        loadUserInfo();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending delayed refreshes so they cannot touch views after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(BusMessage message) {
        String action = message.action;
        if (action.equals("userinfo")) {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_USER, 1000);
        } else if (action.equals("coin")) {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_COIN, 1000);
        }
    }

    @OnClick({
            R.id.m_userinfo_ll,
            R.id.m_bills_ll,
            R.id.m_coin_ll,
            R.id.m_charge_ll,
            R.id.m_kefu_ll,
            R.id.m_set_ll,
            R.id.m_about_ll,
    })
    public void onViewClicked(View view) {
        // One Intent is reused. Branches that use static launch or start helpers leave it unused.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_userinfo_ll:
                //登录 个人信息
                if (UserProfile.getInstance(getActivity()).isLoggedIn()) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    if (PreLoginActivity.isWeChatInstalled(getActivity())) {
                        PreLoginActivity.start(getActivity());
                    } else {
                        LoginActivity.start(getActivity());
                    }
                }
                break;
            case R.id.m_bills_ll:
                //流水账单
                BillsActivity.launch(getActivity());
                break;
            case R.id.m_coin_ll:
                //任务书包
                intent.setClass(getActivity(), TaskCenterActivity.class);
                startActivity(intent);
                // Clearing the flag after opening the task center marks the earn-coin notice as
                // seen.
                SharedDataPrefs.put(getActivity(), EARN_COIN_NEW_KEY, false);
                break;
            case R.id.m_charge_ll:
                //升级充值
                intent.setClass(getActivity(), ChargeActivity.class);
                // This screen passes the key "index" with value 0.
                intent.putExtra("index", 0);
                startActivity(intent);
                break;
            case R.id.m_kefu_ll:
                //加入群聊
                intent.setClass(getActivity(), AddGroupActivity.class);
                startActivity(intent);
                break;
            case R.id.m_set_ll:
                //设置
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.m_about_ll:
                //关于
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns when the fragment is detached, because every lookup below needs an Activity. Logged
     * in, it shows the ID and coin line. Logged out, it zeroes the local coin count and hides the
     * line.
     */
    private void refreshUserInfoText() {
        if (getActivity() == null) {
            return;
        }
        if (UserProfile.getInstance(getActivity()).isLoggedIn()) {
            mUserinfoTv.setVisibility(View.VISIBLE);
            mUserinfoTv.setText(String.format("用户ID：%s   金币数：%d", UserProfile.getInstance(getActivity()).userId,
                    CoinConsumer.getInstance(getActivity()).getCoinBalance()));

            //保存水印头像
            String facePath = Environment.getExternalStorageDirectory() + "/wzzyy_face";
            File faceFile = new File(facePath);
            if (!faceFile.exists()) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.face);
                bmp = ImageUtils.addTextWatermark(getActivity(),bmp, "ID:" + UserProfile.getInstance(getActivity()).userId,
                        4, Color.parseColor("#000000"), 3, 3);
                AppUtils.saveBitmapToFile(bmp, facePath);
            }
        } else {
            SettingsStore.getInstance(getActivity()).setLocalCoinCount(0);
            mUserinfoTv.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the whole header from the current profile and settings. It is called on first view
     * creation and on a delayed "userinfo" refresh.
     */
    private void updateUserView() {
        if (UserProfile.getInstance(getActivity()).isLoggedIn()) {
            // A name stored as the literal text "null" is treated as missing, so authName is used
            // instead. If both are empty, the previous text stays.
            if(StringUtils.isNotEmpty(UserProfile.getInstance(getActivity()).name) && !UserProfile.getInstance(getActivity()).name.equals("null")){
                mNameTv.setText(UserProfile.getInstance(getActivity()).name);
            }else if(StringUtils.isNotEmpty(UserProfile.getInstance(getActivity()).authName)){
                mNameTv.setText(UserProfile.getInstance(getActivity()).authName);
            }
            refreshUserInfoText();
            String headUrl = UserProfile.getInstance(getActivity()).photo;
            // An absent, empty or "null" photo URL falls back to the default avatar. Otherwise
            // ImageLoader fills the view asynchronously.
            if (headUrl == null || headUrl.isEmpty() || headUrl.equals("null")) {
                mHeadIv.setImageResource(R.drawable.avatar_default);
            } else {
                ImageLoader.with(getActivity()).asBitmap().load(headUrl).into(mHeadIv);
            }

            String vipEndtimeStr = AppSettings.getInstance(getActivity()).getVipEndTime();
            vipStatus = AppSettings.getInstance(getActivity()).getVipStatus();
            vipType = AppSettings.getInstance(getActivity()).getVipType();

            // Both strings empty means never a VIP. A vipType of "1" selects the SVIP branch,
            // which uses its own end-time setting.
            if (StringUtils.isEmpty(vipStatus) && StringUtils.isEmpty(vipType)) {
                mVipTimeTv.setText("你还不是VIP会员哦~");
                mVipIv.setImageResource(R.mipmap.icon_not_vip);
            } else if (vipType.equals("1")) {//svip
                String svipEndtimestr = AppSettings.getInstance(getActivity()).getSvipEndTime();
                // At least ten characters are required before substring(0, 10). A shorter or empty
                // SVIP end time leaves the text unchanged.
                if (!StringUtils.isEmpty(svipEndtimestr) && svipEndtimestr.length() > 9) {
                    mVipTimeTv.setVisibility(View.VISIBLE);
                    mVipTimeTv.setText("SVIP:" + svipEndtimestr.substring(0, 10) + "到期，购后到期时间顺序延长");
                }
            } else {
                // Status "-1" means not a VIP, and "0" means the VIP has expired. Otherwise the
                // end time decides the text.
                if ("-1".equals(vipStatus)) {
                    mVipTimeTv.setText("你还不是VIP会员哦~");
                } else if (vipStatus.equals("0")) {
                    mVipTimeTv.setText("VIP会员已过期，请及时续费");
                } else if (StringUtils.isEmpty(vipEndtimeStr) || vipEndtimeStr.length() < 10) {
                    // Without a full end time the current text is kept.
                } else if (Integer.parseInt(vipEndtimeStr.substring(0, 4))
                        - Integer.parseInt(AppUtils.formatTimestamp( System.currentTimeMillis() / 1000 + "", "yyyy")) > 30) {//终身会员
                    mVipTimeTv.setText("终身会员");
                } else {
                    mVipTimeTv.setText("VIP:" + vipEndtimeStr.substring(0, 10) + "到期，购后到期时间顺序延长");
                }
                // Reached by every non-SVIP branch, including the one that keeps the old text.
                mVipTimeTv.setVisibility(View.VISIBLE);
            }

        } else {
            // Logged-out state resets the name prompt and avatar. It hides the VIP views and still
            // calls refreshUserInfoText, so the coin count is zeroed.
            mNameTv.setText("点击登录");
            refreshUserInfoText();
            mVipTimeTv.setVisibility(View.GONE);
            mVipIv.setVisibility(View.GONE);
            mHeadIv.setImageResource(R.drawable.avatar_default);
        }
    }

    /**
     * Runs from onCreateView after binding. vipStatus is read here and read again inside
     * updateUserView.
     */
    private void loadUserInfo() {
        needsReload = true;
        vipStatus = AppSettings.getInstance(getActivity()).getVipStatus();
        updateUserView();
    }

    /**
     * Downloads the profile photo on an AsyncTask thread. Only the main-thread handler touches the
     * view. A null download posts nothing, so the current avatar stays.
     */
    public void loadHeadImage() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Bitmap bitmap = AppUtils.downloadBitmap(UserProfile.getInstance(getActivity()).photo);
                if (bitmap != null) {
                    Message message = new Message();
                    message.what = MSG_SET_HEAD;
                    message.obj = bitmap;
                    mHandler.sendMessage(message);
                }

                return null;
            }
        }.execute(new Void[0]);
    }
}
