/*
 * Shows a paid-membership purchase screen: a grid of plans taken from the fragment arguments, a
 * grid of privilege icons, a tip text with tappable agreement links, a choice between WeChat and
 * Alipay, and a pay button. onCreateView registers with RxBus and then calls bindViews, which
 * reads the arguments, finds the views and ends by calling setupContent; onDestroy unregisters.
 * The price fields, the chosen product and the couponApplied flag are shared state. Plan taps,
 * coupon messages on the "refresh" bus tag and the pay click all rewrite that state, and the pay
 * click reads it to start a payment. A coupon counts as claimed only while its file at
 * StoragePaths.couponFilePath() exists, and it is deleted after a successful coupon payment.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telnelia.wzzyy.common.DensityUtils;
import app.util.ToastUtils;

import cn.iwgang.countdownview.CountdownView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.bl.bizinterface.model.CouponInfos;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.dialog.AskDialog;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.pay.AlipayManager;
import com.telnelia.wzzyy.pay.WeChatPay;
import com.telnelia.wzzyy.ui.adapter.ChargeAdapter;
import com.telnelia.wzzyy.ui.adapter.PowerAdapter;
import com.telnelia.wzzyy.ui.usercenter.HelpActivity;
import com.telnelia.wzzyy.ui.usercenter.LoginActivity;
import com.telnelia.wzzyy.ui.usercenter.PreLoginActivity;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.GradientView;
import com.my.widget.GridViewForScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Listens for taps on both payment-method rows and on the pay text through the single onClick
 * below, which dispatches by view id.
 */
public class SvipFragment extends Fragment implements View.OnClickListener {

    GridViewForScrollView vipGrid;
    GridViewForScrollView powerGrid;
    TextView payText;
    TextView tipText;
    LinearLayout wxPayLayout;
    LinearLayout alipayLayout;
    ImageView wxChooseIcon;
    ImageView alipayChooseIcon;
    LinearLayout couponLayout;
    TextView couponPriceText;
    TextView couponNameText;
    CountdownView couponCountdown;
    GradientView couponStatusView;

    /**
     * Plans read from the "svips" argument; stays null when the fragment has no arguments, and
     * every use of it checks null or size first except the coupon handler.
     */
    List<ChargeInfo> chargeInfos;

    /**
     * Amounts are kept as strings and parsed with Float or Double at each use; payPrice is what
     * gets charged, originalPrice is the undiscounted promotion price, and both are passed to
     * payVip.
     */
    String payPrice;
    String quantity;
    String originalPrice;
    String productId;
    String refreshTag;
    String pendingTag;
    String couponFilePath;

    /**
     * Filled only by a "coupon_get" bus message, so it is null until one arrives; plan taps treat
     * a null coupon as no coupon.
     */
    CouponInfos coupon;

    ChargeAdapter chargeAdapter;
    PowerAdapter powerAdapter;

    // 1 = WeChat, 2 = Alipay
    private int payType = 2;
    /**
     * Passed unchanged to both payVip calls; nothing in this class changes it.
     */
    private int payChannel = 1;
    /**
     * Kept equal to chargeAdapter.selectedIndex by the plan click listener.
     */
    private int selectedIndex = 0;
    boolean initialized = false;
    /**
     * True once a coupon deduction has been computed into payPrice; the pay click can clear it,
     * and pay_vip_success reads it to decide whether to delete the coupon file.
     */
    boolean couponApplied = false;
    /**
     * Set just before a payment starts; a later pay_vip_success deletes the coupon only if this is
     * true, so a success message from a payment started elsewhere leaves the coupon alone.
     */
    boolean paying = false;

    /**
     * Parallel to powerIcons: both hold 13 entries and position i pairs title i with icon i, so an
     * entry added to one array must be added to the other at the same position.
     */
    String[] powerTitles = new String[]{"金牌主播", "免费导出", "2万字/次", "循环播放",
            "尊贵标识", "音频变声", "修改音频", "音频裁剪", "格式转换", "背景音乐",
            "音量放大", "作品拼接", "音频提取"};
    int[] powerIcons = new int[]{R.mipmap.icon_svip_anchor, R.mipmap.icon_svip_export,
            R.mipmap.icon_svip_limit, R.mipmap.icon_svip_loop, R.mipmap.icon_svip_tag,
            R.mipmap.icon_svip_sound, R.mipmap.icon_svip_edit, R.mipmap.icon_svip_cut,
            R.mipmap.icon_svip_format, R.mipmap.icon_svip_music, R.mipmap.icon_svip_volume,
            R.mipmap.icon_svip_combine, R.mipmap.icon_svip_extract};

    /**
     * Runs once from bindViews after every view is found. It fills the privilege grid, builds the
     * styled tip text, takes the first plan as the default selection, lays out the plan grid and
     * installs the plan click listener.
     */
    private void setupContent () {

        powerAdapter = new PowerAdapter(getActivity());
        powerAdapter.setNames(powerTitles);
        powerAdapter.setIcons(powerIcons);
        powerGrid.setAdapter(powerAdapter);


        String tip = new String("1、若开通特权后10分钟内标识仍然没有点亮，" +
                "请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、用户开通会员之前，本品提供免费试听服务，请试听" +
                "满意后开通会员。\n" +
                "3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音" +
                "，真人配音一单一价，若有其他疑问，请咨询客服。\n" +
                "4、开通特权则默认您已同意培音《用户协议》、《隐私协议》及" +
                "《特权服务协议》。\n" +
                "5、特权时长中,1个月=30天。\n" +
                "如有其他疑问，请前往意见反馈");
        // the span offsets below index into the tip text above
        SpannableStringBuilder style = new SpannableStringBuilder(tip);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // The first two ranges only get a colour; the three ranges after them are also tappable.
        style.setSpan(span, 59, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        style.setSpan(span, 99, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        span = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        // Each tappable range gets a fresh ForegroundColorSpan, because setting a span object that
        // is already attached only moves it, so reusing one colour span would leave colour on the
        // last range alone. The three ranges sit side by side with one character between them, and
        // editing the tip text shifts all of them.
        style.setSpan(userAgreementSpan, 146, 152, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span, 146, 152, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        span = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        style.setSpan(privacySpan, 153, 159, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span, 153, 159, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
        span = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        style.setSpan(memberAgreementSpan, 160, 168, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(span, 160, 168, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setText(style);

        // Stored so the plan click listener can test whether the coupon file exists.
        couponFilePath = StoragePaths.couponFilePath();


        // With more than three plans the grid uses 2 columns with wider margins and spacing (four
        // plans make a 2x2 grid); three or fewer fit in one row of 3 columns.
        if (chargeInfos != null && chargeInfos.size() > 0) {
            payPrice = chargeInfos.get(0).getPromotionPrice();
            quantity = chargeInfos.get(0).getQuantity();
            productId = chargeInfos.get(0).getProductId();
            originalPrice = payPrice;

            if (chargeInfos.size() > 3) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtils.dip2px(50, getActivity()), DensityUtils.dip2px(20, getActivity()),
                        DensityUtils.dip2px(50, getActivity()), DensityUtils.dip2px(25, getActivity()));
                vipGrid.setLayoutParams(params);
                vipGrid.setHorizontalSpacing(DensityUtils.dip2px(30, getActivity()));
                vipGrid.setVerticalSpacing(DensityUtils.dip2px(25, getActivity()));
                vipGrid.setNumColumns(2);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtils.dip2px(20, getActivity()), DensityUtils.dip2px(18, getActivity()),
                        DensityUtils.dip2px(20, getActivity()), DensityUtils.dip2px(25, getActivity()));
                vipGrid.setLayoutParams(params);
                vipGrid.setHorizontalSpacing(DensityUtils.dip2px(15, getActivity()));
                vipGrid.setVerticalSpacing(DensityUtils.dip2px(0, getActivity()));
                vipGrid.setNumColumns(3);
            }
        }
        // Repeats the first-plan setup, but when couponApplied is already true it charges the
        // first plan minus the coupon. For example, 198 minus 30 gives payPrice "168.0", from the
        // float-to-string concatenation. productId keeps the value set in the block above.
        if (chargeInfos != null && chargeInfos.size() > 0) {
            if (couponApplied) {
                String diffPrice = "" + (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price));
                originalPrice = chargeInfos.get(0).getPromotionPrice();
                payPrice = diffPrice;
                payText.setText("￥"+AppUtils.formatNumber("#.##",diffPrice)+"升级超级会员");
            } else {
                payPrice = chargeInfos.get(0).getPromotionPrice();
                productId = chargeInfos.get(0).getProductId();
                originalPrice = payPrice;
            }
            quantity = chargeInfos.get(0).getQuantity();
            if (chargeInfos.size() > 3) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtils.dip2px(50, getActivity()), DensityUtils.dip2px(20, getActivity()),
                        DensityUtils.dip2px(50, getActivity()), DensityUtils.dip2px(25, getActivity()));
                vipGrid.setLayoutParams(params);
                vipGrid.setHorizontalSpacing(DensityUtils.dip2px(30, getActivity()));
                vipGrid.setVerticalSpacing(DensityUtils.dip2px(25, getActivity()));
                vipGrid.setNumColumns(2);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtils.dip2px(20, getActivity()), DensityUtils.dip2px(18, getActivity()),
                        DensityUtils.dip2px(20, getActivity()), DensityUtils.dip2px(25, getActivity()));
                vipGrid.setLayoutParams(params);
                vipGrid.setHorizontalSpacing(DensityUtils.dip2px(15, getActivity()));
                vipGrid.setVerticalSpacing(DensityUtils.dip2px(0, getActivity()));
                vipGrid.setNumColumns(3);
            }
        }
        chargeAdapter = new ChargeAdapter(getActivity());
        chargeAdapter.setCharges(chargeInfos);
        vipGrid.setAdapter(chargeAdapter);
        // Runs only when the tapped position differs from the adapter's current selection, so
        // tapping the highlighted plan again changes nothing.
        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (chargeAdapter.selectedIndex != position) {
                    selectedIndex = position;
                    // Every tap first resets the price, product and quantity to the tapped plan's
                    // undiscounted values, so no deduction from a previous plan carries over.
                    payPrice = chargeInfos.get(position).getPromotionPrice();
                    productId = chargeInfos.get(position).getProductId();
                    originalPrice = payPrice;
                    quantity = chargeInfos.get(position).getQuantity();
                    // The coupon applies only if its file still exists and a coupon message has
                    // arrived.
                    if (new File(couponFilePath).exists() && coupon != null) {
                        couponApplied = true;
                    } else {
                        couponApplied = false;
                    }
                    // the coupon is only deducted from plans priced above 90
                    if (Float.parseFloat(payPrice) > 90 && couponApplied == true) {
                        String diffPrice = "" + (Float.parseFloat(chargeInfos.get(position).getPromotionPrice()) - Float.parseFloat(coupon.price));
                        payPrice = diffPrice;
                        payText.setText("￥"+ AppUtils.formatNumber("#.##",diffPrice)+"升级超级会员");
                        couponApplied = true;
                    } else {
                        payText.setText("立即升级" + chargeInfos.get(position).getQuantity() + "个月会员");
                    }
                    // The adapter's selectedIndex decides which cell is highlighted;
                    // notifyDataSetChanged redraws the grid with it.
                    chargeAdapter.selectedIndex = position;
                    chargeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads the arguments before anything else so that setupContent sees chargeInfos; setupContent
     * is called last because it uses vipGrid, powerGrid, payText and tipText.
     */
    private void bindViews(View contentView) {
        if (getArguments() != null) {
            // Unchecked cast: the argument must be the list stored by newInstance.
            chargeInfos = (List<ChargeInfo>) getArguments().getSerializable("svips");
        }
        vipGrid = (GridViewForScrollView) contentView.findViewById(R.id.m_vip_gv);
        payText = (TextView) contentView.findViewById(R.id.m_pay_tv);
        wxPayLayout = (LinearLayout) contentView.findViewById(R.id.wxpay);
        alipayLayout = (LinearLayout) contentView.findViewById(R.id.alipay);
        wxChooseIcon = (ImageView) contentView.findViewById(R.id.m_choose_wx_iv);
        alipayChooseIcon = (ImageView) contentView.findViewById(R.id.m_choose_ali_iv);
        couponLayout = (LinearLayout) contentView.findViewById(R.id.m_get_coupon_ll);
        couponPriceText = (TextView) contentView.findViewById(R.id.m_coupon_price_tv);
        couponCountdown = (CountdownView) contentView.findViewById(R.id.m_coupon_time_tv);
        couponNameText = (TextView) contentView.findViewById(R.id.m_coupon_name_tv);
        couponStatusView = (GradientView) contentView.findViewById(R.id.m_coupon_status_tv);
        powerGrid = (GridViewForScrollView) contentView.findViewById(R.id.m_power_gv);
        tipText = (TextView) contentView.findViewById(R.id.m_tip_tv);
        payText.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        setupContent();
    }


    /**
     * Puts the plans in the argument bundle under "svips", the key that bindViews reads. The cast
     * requires the list to be a Serializable implementation such as ArrayList; any other list
     * throws ClassCastException here.
     */
    public static SvipFragment newInstance(List<ChargeInfo> chargeInfos) {
        SvipFragment instance = new SvipFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("svips", (Serializable) chargeInfos);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Opens HelpActivity with a title and a page address, using getActivity(), so it works only
     * while the fragment is attached; the other two link spans below work the same way.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), getActivity().getString(R.string.app_name) + "隐私政策",
                    "http://www.voiceapp.example/app/default/privacy/privacy.html");
        }
    };

    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), "用户服务条款",
                    "http://www.voiceapp.example/app/default/userstatement/user_statement.html");
        }
    };

    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), "会员服务协议",
                    "http://www.voiceapp.example/app/default/vip-privacy/membership_agreement.html");
        }
    };

    @Override
    public void onClick(View view) {
        // The payment rows change the selection only when that app is installed. Otherwise a toast
        // is shown and payType and both icons keep their previous values.
        switch (view.getId()) {
            case R.id.wxpay: {
                if (!WeChatPay.isWeChatInstalled(getActivity())) {
                    ToastUtils.show(getActivity(), "微信未安装");
                    break;
                }
                payType = 1;
                wxChooseIcon.setImageResource(R.mipmap.icon_choice_red);
                alipayChooseIcon.setImageResource(R.mipmap.icon_unchoose);
                break;
            }
            case R.id.alipay: {
                if (!AlipayManager.isAlipayInstalled(getActivity())) {
                    ToastUtils.show(getActivity(), "支付宝未安装");
                    break;
                }
                payType = 2;
                wxChooseIcon.setImageResource(R.mipmap.icon_unchoose);
                alipayChooseIcon.setImageResource(R.mipmap.icon_choice_red);
                break;
            }
            case R.id.m_pay_tv: {
                // A logged-out user gets a dialog and no payment starts; on confirm, the
                // WeChat-based login screen opens if that app is installed, and the plain login
                // screen opens if not.
                if (!UserProfile.getInstance(getActivity()).isLoggedIn()) {
                    AskDialog dialog = new AskDialog(getActivity(), "温馨提示",
                            "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new AskDialog.ClickListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            if (PreLoginActivity.isWeixinInstalled(getActivity())) {
                                PreLoginActivity.launch(getActivity());
                            } else {
                                LoginActivity.start(getActivity());
                            }
                        }
                    });
                    dialog.show();
                    break;
                }

                // plans at or below 90 take no coupon; an expired coupon falls back to the full price
                if (Float.parseFloat(payPrice) < 90)
                    couponApplied = false;
                if (couponApplied == true) {
                    // coupon.end_time is compared in seconds against the current epoch seconds. If
                    // it is 600 seconds ahead, remain is 600 and the discounted price is kept; at
                    // zero or below, payPrice goes back to originalPrice.
                    long remain = Long.parseLong(coupon.end_time) - (System.currentTimeMillis() / 1000);
                    if (remain <= 0) {
                        payPrice = originalPrice;
                    }
                }
                // Marked before payVip so that the pay_vip_success message, which can arrive at
                // any later point, knows this fragment started the payment.
                paying = true;
                if (payType == 1) {
                    WeChatPay.getInstance(getActivity()).payVip(productId, "2", Double.parseDouble(payPrice), Double.parseDouble(originalPrice), payChannel, getActivity());
                } else {
                    AlipayManager.getInstance(getActivity()).payVip(productId, "2", Double.parseDouble(payPrice), Double.parseDouble(originalPrice), payChannel, getActivity());
                }
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The bus registration comes before bindViews, so coupon messages can be received once the
        // view exists; it is undone in onDestroy.
        View contentView = inflater.inflate(R.layout.fragment_svip, null);
        RxBus.get().register(this);
        bindViews(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Runs on the main thread because every branch touches views.
     */
    @Subscribe(tags = {@Tag("refresh")},
            thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage message) {
        String action = message.action;
        if (action.equals("pay_vip_success")) {
            couponFilePath = StoragePaths.couponFilePath();
            File couponFile = new File(couponFilePath);

            // The coupon is consumed only when this fragment started the payment with a deduction
            // applied. The "coupon_use" message posted on the same tag comes back into this method
            // and hides the coupon panel.
            if (paying == true && couponApplied && couponFile.exists()) {
                couponFile.delete();
                RxBus.get().post("refresh", new BusMessage("coupon_use"));
            }
        } else if (action.equals("coupon_get")) {
            // When ChargeManager reports normal mode, the panel is hidden and the coupon is not
            // stored.
            if (ChargeManager.getInstance(getActivity()).isNormalEnabled()) {
                couponLayout.setVisibility(View.GONE);
                return;
            }
            File couponFile = new File(StoragePaths.couponFilePath());
            coupon = message.getCouponInfos();
            couponPriceText.setText("" + AppUtils.formatNumber("#.##",coupon.price));
            couponNameText.setText(coupon.desc);
            // The discount is applied to the first plan regardless of which plan is selected. For
            // example, a first plan at 198 with a 30 coupon sets payPrice "168.0", and since 168
            // is above 90 the button shows the discounted price.
            if (couponFile.exists() && chargeInfos.size() > 0) {
                // Quantity counts months; 360 or more selects the lifetime wording in the fallback
                // text.
                int month = Integer.parseInt(chargeInfos.get(0).getQuantity());

                // A grey "claimed" badge, since the coupon file already exists.
                couponStatusView.setBgColor(ContextCompat.getColor(getActivity(), R.color.gray));
                couponStatusView.setText("已领取");
                String diffPrice = "" + (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price));
                originalPrice = chargeInfos.get(0).getPromotionPrice();
                payPrice = diffPrice;
                couponApplied = true;
                couponLayout.setVisibility(View.VISIBLE);
                if (month >= 360) {
                    if (Float.parseFloat(payPrice) > 90 && couponApplied == true) {
                        payText.setText("￥" + AppUtils.formatNumber("#.##",diffPrice)+"开通会员");
                    } else {
                        payText.setText("立即开通终身会员");
                    }
                } else {
                    if (Float.parseFloat(payPrice) > 90 && couponApplied == true) {
                        payText.setText("￥" + AppUtils.formatNumber("#.##",diffPrice)+"开通会员");
                    } else {
                        payText.setText("立即开通" + chargeInfos.get(0).getQuantity() + "个月会员");
                    }
                }


                // Remaining coupon time in seconds. A negative value hides the panel and skips the
                // countdown, while exactly zero still starts a zero-length countdown.
                long remain = (Long.parseLong(coupon.end_time) - (System.currentTimeMillis() / 1000));

                if (remain < 0) {
                    couponLayout.setVisibility(View.GONE);
                    return;
                }
                // CountdownView.start takes milliseconds, so 3600 seconds becomes 3,600,000.
                remain = remain * 1000;

                couponCountdown.start(remain);
            }
        } else if (action.equals("coupon_use")) {
            couponLayout.setVisibility(View.GONE);
        }
    }
}
