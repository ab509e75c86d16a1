/*
 * Shows the invite-and-earn screen: two tab pages, the commission rates, a help text whose content
 * depends on whether two-level commission is on, and the user's invite totals loaded from the
 * server. initData builds the static parts and then calls loadInviteInfo, whose reply fills the
 * totals and the withdrawable amount that showCashDialog later reads. Sharing starts in
 * showShareDialog, which sets shareUrl before any share option can run. The Line option reuses a
 * cached link for up to a day, or else fetches one through requestWithdraw and then
 * requestInviteLink, passing the result through handler to showInviteLinkDialog.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.InviteInfo;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ErrorHandler;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.ResultCallback;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.AppConfig;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.ClipboardHelper;
import com.telnelia.wzzyy.SoundCloneManager.ImageLoader.LoginHelper;
import com.telnelia.wzzyy.core.request.HistoryRequest;
import com.telnelia.wzzyy.core.request.InviteRequest;
import com.telnelia.wzzyy.SoundCloneManager.user.UserManager;
import com.telnelia.wzzyy.dialog.CommonDialog;
import com.telnelia.wzzyy.ui.adapter.InvitePagerAdapter;
import com.telnelia.wzzyy.ui.fragment.InviteListFragment;
import com.telnelia.wzzyy.ui.main.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.my.widget.GradientView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.util.SharedDataPrefs;
import app.util.AppInfo;
import app.common.util.text.StringUtils;

public class InviteToEarnCashActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    RelativeLayout           mRootLl;
    @BindView(R.id.m_invites_tv)
    TextView                 mInvitesTv;
    @BindView(R.id.m_income_tv)
    TextView                 mIncomeTv;
    @BindView(R.id.m_extracted_tv)
    TextView                 mExtractedTv;
    @BindView(R.id.viewpager)
    ViewPager                mViewPager;
    @BindView(R.id.m_slide_tab)
    SlidingTabLayout         tabLayout;
    @BindView(R.id.m_tips_tv)
    TextView                 mTipsTv;
    @BindView(R.id.m_withdrawn_tv)
    TextView                 mWithdrawnTv;
    @BindView(R.id.m_invite_tv)
    GradientView             mInviteTv;
    @BindView(R.id.m_one_commission_rate_tv)
    TextView                 mOneCommissionRateTv;
    @BindView(R.id.m_two_commission_rate_tv)
    TextView                 mTwoCommissionRateTv;
    @BindView(R.id.commission_two_iv)
    View                 commission_two_iv;
    /**
     * Holds the two InviteListFragment pages; their order must match tabTitles, since the tab
     * layout pairs titles with pages by index.
     */
    InvitePagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    private final String[] tabTitles = {"赚钱攻略", "打款晒单"};

    /**
     * Withdrawable amount as a decimal string from the server; it stays "0" until loadInviteInfo
     * succeeds, so showCashDialog shows the no-commission text before then.
     */
    private String cash = "0";
    /**
     * Set in showShareDialog and read by shareToWeChat as the mini program page path.
     */
    private String shareUrl;
    /**
     * Created while the activity is constructed, so it runs its callback on the main thread;
     * requestInviteLink posts its result here before any dialog is built.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1000){
                String shortUrl=(String)msg.obj;
                showInviteLinkDialog(shortUrl);
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_earn_cash;
    }

    @Override
    protected void initData() {
        initStatusBar(mRootLl, true);

        fragments.add(InviteListFragment.newInstance(0));
        fragments.add(InviteListFragment.newInstance(1));
        pagerAdapter = new InvitePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(mViewPager, tabTitles);

        String inviteConfig = AppConfig.getInstance().getInviteConfig();
        // The config holds the first-level rate and then the second-level rate, separated by ";",
        // as fractions.
        String[] rates = inviteConfig.split(";");

        // Rates become whole percents with no decimals, e.g. "0.3;0.1" gives 30 for level one and
        // 10 for level two; the level-two text is kept in content because the tips text reuses it.
        String content = String.format(getString(R.string.commission_rate), LoginHelper.multiply(rates[1],"100",0));
        setSmallText(mOneCommissionRateTv, String.format(getString(R.string.commission_rate), LoginHelper.multiply(rates[0],"100",0)));
        setSmallText(mTwoCommissionRateTv, content);
        boolean twoLevelEnabled = AppConfig.getInstance().isTwoLevelEnabled();
        // The second-level icon and rate text are shown or hidden together.
        if(twoLevelEnabled){
            commission_two_iv.setVisibility(View.VISIBLE);
            mTwoCommissionRateTv.setVisibility(View.VISIBLE);
        }else{
            commission_two_iv.setVisibility(View.GONE);
            mTwoCommissionRateTv.setVisibility(View.GONE);
        }
        // 根据twoLevelEnabled参数进行区分
        String tips;
        if (twoLevelEnabled) {
            // twoLevelEnabled为true时的内容
            tips = "1、如何提现?\n可在“用户中心->智能客服”联系客服提现。\n\n" +
                    "2、为什么我邀请的人充值后，我没有佣金？\n(1)被邀请人需要是没有使用过本产品的新用户。\n" +
                    "(2)被邀请人已经被其他用户邀请过了，不是你邀请的新用户。\n" +
                    "(3)需要通过本页面进行转发或生成专属海报推广才有效\n\n" +
                    "3.怎样才能赚更多的佣金？\n尽早邀请新用户锁定下级（即我的下下级），后续下下级用户所有消费都有" + content + "的佣金。\n";
        } else {
            // twoLevelEnabled为false时的内容
            tips = "1、怎么获得推广收益?\n需邀请未使用过本产品的新用户开通会员即能获得。\n\n" +
                    "2、如何提现?\n可在“用户中心->智能客服”联系客服提现。\n\n" +
                    "3、为什么我邀请的人充值后，我没有佣金？\n(1)被邀请人需要是没有使用过本产品的新用户。\n" +
                    "(2)被邀请人已经被其他用户邀请过了，不是你邀请的新用户。\n" +
                    "(3)需要通过本页面进行转发或生成专属海报推广才有效\n";
        }

        // 创建一个SpannableStringBuilder对象用于收集格式化后的内容
        SpannableStringBuilder spannableTips = new SpannableStringBuilder();

        // 找到每段的开始和结束，按照“\n\n”分割
        String[] paragraphs = tips.split("\n\n");
        // Each blank-line block becomes one tip: its first line is bolded as the heading, the
        // other lines follow plain, and an extra newline keeps the blocks apart.
        for (String paragraph : paragraphs) {
            // 每段按照“\n”分割
            String[] lines = paragraph.split("\n");
            // 把第一行添加到一个新的SpannableString并应用加粗样式
            SpannableString spannableLine = new SpannableString(lines[0]);
            // The span covers only this line's text, so the bold does not reach the lines appended
            // after it.
            spannableLine.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannableLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableTips.append(spannableLine).append("\n");
            // 添加剩余的行
            for (int i = 1; i < lines.length; i++) {
                spannableTips.append(lines[i]).append("\n");
            }
            // 在每个段落后添加额外的换行符以确保段落间距
            spannableTips.append("\n");
        }



        mTipsTv.setText(spannableTips);

        // Runs last, after the tabs and static text exist, because its callback writes into the
        // views set up above.
        loadInviteInfo();
    }

    @OnClick({R.id.m_cash_tv,R.id.m_share_tv,R.id.m_invite_tv, R.id.m_back_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_cash_tv://提现
                showCashDialog();
                break;
            case R.id.m_share_tv://分享
                showShareDialog();
                break;
            case R.id.m_invite_tv://我的邀请
                startActivity(new Intent(this, InvitedActivity.class));
                break;

            case R.id.m_back_iv:
                finish();
                break;
        }
    }


    private void showShareDialog() {
        // Logged-out users are sent to login, since shareUrl needs the user id.
        if (!UserManager.getInstance().isLogin()) {
            LoginHelper.startLogin(this);
            return;
        }
        String inviteHost = AppConfig.getInstance().getShareHost();
        // Built here so it is ready before any share option in the dialog is tapped.
        shareUrl = inviteHost + "?userid=" + UserManager.getInstance().userId;

        CommonDialog.Builder builder = new CommonDialog.Builder<>(this).setLayout(R.layout.dialog_share2)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setClickListener(R.id.share_weixin, (dialog, view) -> {
                    shareToWeChat(dialog, view);
                }).setClickListener(R.id.share_poster, (dialog, view) -> {
                    openPoster(dialog, view);
                })
                .setClickListener(R.id.share_line, (dialog, view) -> {
                    shareToLine(dialog, view);
                });
        builder.setCancelable(true);
        builder.show();
    }

    //获取推广链接，一天内使用缓存的链接
    private void shareToLine(CommonDialog dialog, View view) {

        // The cached value is read as "time;link": the first field is compared with the current
        // time and the second is the link shown.
        String data = (String)SharedDataPrefs.get(this,"BizWXGetUrlRequest","");
        // With no cache the link is fetched from the server instead.
        if(StringUtils.isEmpty(data)){
            requestWithdraw();
        }else{
            String[] spl = data.split(";");
            // 获取时间差
            String diff = LoginHelper.subtract(AppInfo.now(),spl[0],0);
            // The difference must parse as a whole number; a cache written without a numeric first
            // field would make this throw.
            long diffMilliseconds = Long.parseLong(diff);
            // 判断时间差是否超过一天
            if (diffMilliseconds >= ONE_DAY_MILLIS) {
                requestWithdraw();
            }else{
                showInviteLinkDialog(spl[1]);
            }
        }

        // The share sheet closes at once; a fetched link appears later in its own dialog.
        dialog.dismiss();
    }

    /**
     * Makes the first of two chained calls: its success value is passed to requestInviteLink,
     * which produces the link shown to the user.
     */
    private void requestWithdraw(){
        InviteRequest request = new InviteRequest(this);
        request.withdraw(new ResultCallback() {
            @Override
            public void onSuccess(String url) {
                requestInviteLink(url);
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String msgCode, String msg) {
                ErrorHandler.handle(this,msgCode,msg);
            }
        });
    }

    /**
     * Milliseconds in one day; it fits in an int because 86,400,000 is below the int maximum.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Not cancelable, so the user must tap the copy button to close it, and tapping it always
     * copies the link.
     */
    private void showInviteLinkDialog(String link){
        CommonDialog.Builder builder = new CommonDialog.Builder<>(InviteToEarnCashActivity.this).setLayout(R.layout.dialog_tips)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.ScaleAnimStyle)
                .setClickListener(R.id.ok_tv, (dialog, view) -> {
                    copyInviteLink(link, dialog, view);

                });
        builder.setCancelable(false);
        TextView contentTv = (TextView) builder.findViewById(R.id.content_tv);
        TextView okTv = (TextView) builder.findViewById(R.id.ok_tv);
        contentTv.setText("成功获取您的专属推广链接（链接有效期时间29天），复制链接分享好友！");
        okTv.setText("复制");
        builder.show();
    }

    /**
     * Opens the poster screen and closes the share sheet.
     */
    private void openPoster(CommonDialog dialog, View view) {
        Intent intent = new Intent(this, QrCodeActivity2.class);
        startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Copies the link to the clipboard and closes the dialog that showed it.
     */
    private void copyInviteLink(String link,CommonDialog dialog, View view) {
        ClipboardHelper helper = ClipboardHelper.getInstance(InviteToEarnCashActivity.this);
        helper.copy(InviteToEarnCashActivity.this, link);

        dialog.dismiss();
    }


    /**
     * 请求获取推广链接
     */
    private void requestInviteLink(String url){
        InviteRequest request = new InviteRequest(this);
        request.getLink(url, new ResultCallback() {
            @Override
            public void onSuccess(String shortUrl) {
                // The result goes through handler with code 1000 instead of opening the dialog
                // here, so the dialog is created on the main thread.
                Message message = new Message();
                message.what=1000;
                message.obj=shortUrl;
                handler.sendMessage(message);

            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onFailed(String msgCode, String msg) {
                ErrorHandler.handle(this,msgCode,msg);
            }
        });
    }

    /**
     * Sends a WeChat mini program card to a chat, with shareUrl as the page path and the app name
     * as the title.
     */
    private void shareToWeChat(CommonDialog dialog, View view){
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "https://weixin.qq.com/";
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = AppConfig.getInstance().getMiniProgramId(); // 小程序原始id
        miniProgramObj.path = shareUrl; // 小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = getString(R.string.app_name); // 小程序消息title
        msg.description = ""; // 小程序消息desc
        // The card image is the compressed JPEG built by getThumbData.
        msg.thumbData = getThumbData(); // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession sends to a single chat or group, not to the friends feed.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

        dialog.dismiss();
    }

    private void showCashDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder<>(InviteToEarnCashActivity.this).setLayout(R.layout.dialog_tips)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.ScaleAnimStyle)
                .setClickListener(R.id.ok_tv, (dialog, view) -> dialog.dismiss());
        builder.setCancelable(false);
        TextView contentTv = (TextView) builder.findViewById(R.id.content_tv);
        // Picks one of three texts: above 0 and below 200 says 200 is needed, e.g. "150.5"; 200 or
        // more says to contact support; 0 or less says there is no commission.
        float cashValue = Float.parseFloat(cash);
        contentTv.setText(cashValue > 0 && cashValue < 200 ? "满200才能提现，继续分享赚佣金吧"
                : cashValue >= 200
                        ? "可在“用户中心->智能客服”联系客服提现" : "暂无佣金可提现，快去分享赚佣金吧");
        builder.show();
    }

    private void loadInviteInfo() {
        new HistoryRequest(this).load(new HistoryRequest.Callback() {
            @Override
            public void onSuccess(String data) {
                // An empty reply leaves the screen and cash unchanged.
                if (StringUtils.isEmpty(data)) return;
                // The reply can arrive after the user has left, so views are not touched then.
                if (isFinishing()) return;
                InviteInfo info = new Gson().fromJson(data, InviteInfo.class);
                setHighlightedText(info.inviteNum + "人", mInvitesTv);
                setHighlightedText(info.totalCash + "元", mIncomeTv);
                // Already-withdrawn amount is total earned minus what remains, e.g. total 300 and
                // cash 120 give 180.
                String extracted = LoginHelper.subtract(info.totalCash, info.cash,0);
                setHighlightedText(extracted + "元",mExtractedTv);
                // Saved for showCashDialog, which parses it as a float.
                cash = info.cash;
                mWithdrawnTv.setText(String.format(getString(R.string.can_be_withdrawn), cash));
                // Stores the invite count under "number_of_invitees" for other screens to read.
                SharedDataPrefs.put(InviteToEarnCashActivity.this, "number_of_invitees", info.inviteNum);
            }

            @Override
            public void onFailed(String msg) {

            }
        });

    }

    /**
     * Enlarges only the last character of the text to 24sp; the rest keeps the view's own size.
     */
    private void setSmallText(TextView view, String text){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(24, true); // 24sp
        spannableStringBuilder.setSpan(sizeSpan, text.length()-1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableStringBuilder);
    }

    /**
     * Colors and resizes only the last character, e.g. in "12人" just "人" at index 2 gets the title
     * color and 18sp; callers always add a one-character unit, so the text is never empty.
     */
    private void setHighlightedText(String text, TextView view) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        // 添加颜色
        int color = getResources().getColor(R.color.title_txt);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableStringBuilder.setSpan(colorSpan, text.length()-1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 添加字体大小
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true); // 18sp
        spannableStringBuilder.setSpan(sizeSpan, text.length()-1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableStringBuilder);

    }

    /**
     * Decodes the thumbnail resource and compresses it as JPEG at quality 40 so the byte array
     * stays small enough for a share thumbnail.
     */
    private byte[] getThumbData() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_weixin_thumb_data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.JPEG, 40, out);

        return out.toByteArray();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending link message so a reply that arrives late cannot open a dialog on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
