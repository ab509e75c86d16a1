/*
 * Shows VIP plans, member benefits and purchase terms, and starts a VIP payment through WeChat Pay
 * or Alipay. Plans arrive in the "vips" argument. bindViews takes the first plan as the initial
 * price and product, sizes the plan grid and calls setupVipGrid, whose item clicks recompute the
 * price. A coupon arrives by a "coupon_get" RxBus event, and while the coupon file exists its
 * price is subtracted from plans above 90. payPrice, originalPrice, productId and couponApplied
 * are shared by these handlers and the pay click, and "pay_vip_success" deletes the coupon file
 * after a discounted payment started here.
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
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.telnelia.wzzyy.coin.ChargeManager;
import com.telnelia.wzzyy.data.UserProfile;
import com.telnelia.wzzyy.dialog.AskDialog;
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
 * 会员界面
 */
public class VipFragment extends Fragment implements View.OnClickListener {

    GridViewForScrollView vipGrid;
    TextView payButton;
    ImageView wxChooseIcon;
    ImageView aliChooseIcon;
    LinearLayout wxPayLayout;
    LinearLayout aliPayLayout;
    ImageView vipIcon;
    GridViewForScrollView powerGrid;
    ChargeAdapter vipAdapter;
    PowerAdapter powerAdapter;
    TextView tipText;
    LinearLayout couponLayout;
    TextView couponPriceText;
    CountdownView couponCountdown;
    TextView couponNameText;
    GradientView couponStatusView;

    List<ChargeInfo> chargeInfos;
    CouponInfos coupon;

    /**
     * Selected payment channel: 1 sends the pay click to WeChatPay, and any other value (default
     * 2) sends it to AlipayManager.
     */
    private int payMethod = 2; //1：微信 2：支付宝

    /**
     * Passed unchanged as the scene argument of both payVip calls.
     */
    private int payScene = 1;

    /**
     * Kept as a string and parsed on use. It equals originalPrice unless a coupon is subtracted;
     * for example, promotion price "128" and coupon price "30" give "98.0".
     */
    String payPrice;  //实际支付价格
    String originalPrice; //原始支付价格
    String productId;
    String cachePath;

    boolean couponEnabled = false;
    /**
     * Set when the coupon file exists and a coupon was received. The pay click clears it for
     * prices below 90, and the success handler deletes the coupon file only while both this and
     * payPending are true.
     */
    boolean couponApplied = false;  //是否优惠券已经应用抵扣
    /**
     * Set just before payVip is called, so the success handler removes the coupon only after a
     * payment was started from this screen.
     */
    boolean payPending = false; //是否点击过支付按钮
    int selectedIndex = 0;

    /**
     * Benefit labels and icons are parallel arrays read by index, so both must keep the same
     * length and order.
     */
    String[] powerNames = {"普通主播", "免费导出", "循环播放", "一万字/次", "尊贵标识"};
    int[] powerIcons = {R.mipmap.icon_vip_anchor, R.mipmap.icon_vip_export, R.mipmap.icon_vip_loop, R.mipmap.icon_vip_limit, R.mipmap.icon_vip_tag};

    /**
     * Each of these spans opens HelpActivity with a fixed title and page when its range in the tip
     * text is tapped.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), getActivity().getString(R.string.app_name) + "隐私政策", "http://www.voice-app.example/app/default/privacy/privacy.html");
        }
    };
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), "用户服务条款", "http://www.voice-app.example/app/default/userstatement/user_statement.html");
        }
    };
    ClickableSpan membershipSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), "会员服务协议", "http://www.voice-app.example/app/default/vip-privacy/membership_agreement.html");
        }
    };

    private void setupVipGrid()
    {
        // Path cached for the item click handler, which checks the file's existence on every plan
        // change.
        cachePath = StoragePaths.couponFilePath();

        vipAdapter = new ChargeAdapter(getActivity());
        vipAdapter.setCharges(chargeInfos);
        vipGrid.setAdapter(vipAdapter);
        vipGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Clicking the plan already marked in the adapter does nothing, so price and
                // coupon state are recomputed only on a real change.
                if (vipAdapter.selectedIndex != index) {
                    selectedIndex = index;
                    // The price is reset from the plan before any discount, so switching plans
                    // never subtracts a coupon twice. originalPrice keeps the undiscounted value
                    // for payVip and for the expiry fallback in the pay click.
                    payPrice = chargeInfos.get(index).getPromotionPrice();
                    originalPrice = payPrice;
                    // 若存在未使用的优惠券
                    File couponUse = new File(cachePath);
                    if (couponUse.exists() && coupon != null) {
                        couponApplied = true;
                    } else {
                        couponApplied = false;
                    }
                    productId = chargeInfos.get(index).getProductId();
                    // A quantity of 360 or more is labelled as lifetime membership. Both branches
                    // subtract the coupon only when the plan price is above 90; for example, a 68
                    // plan keeps its price and its month label even with a coupon.
                    if (Integer.parseInt(chargeInfos.get(index).getQuantity()) >= 360) {
                        if (Float.parseFloat(payPrice) > 90f && couponApplied) {
                            // Float subtraction turned into a string; for example, 128 - 30
                            // becomes "98.0", which is later parsed as the amount to pay.
                            payPrice = (Float.parseFloat(chargeInfos.get(index).getPromotionPrice()) - Float.parseFloat(coupon.price)) + ""; // 选中后的支付价格
                            payButton.setText("￥" + AppUtils.formatNumber("#.##", payPrice) + "开通会员");
                            couponApplied = true;
                        } else {
                            payButton.setText("立即开通终身会员");
                        }
                    } else {
                        if (Float.parseFloat(payPrice) > 90f && couponApplied) {
                            payPrice = (Float.parseFloat(chargeInfos.get(index).getPromotionPrice()) - Float.parseFloat(coupon.price)) + ""; // 选中后的支付价格
                            payButton.setText("￥" + AppUtils.formatNumber("#.##", payPrice) + "开通会员");
                            couponApplied = true;
                        } else {
                            payButton.setText("立即开通" + chargeInfos.get(index).getQuantity() + "个月会员");
                        }
                    }
                    // 通知刷新
                    vipAdapter.selectedIndex = index;
                    // Redraws the grid with the adapter selection set on the line before, which
                    // also feeds the guard at the top of this handler.
                    vipAdapter.notifyDataSetChanged();
                }
            }
        });
    }

	/**
	 * Reads plans from the "vips" argument, finds the views, fills the benefit grid and the tip
	 * text, and takes the initial price from the first plan. It then sizes the plan grid and wires
	 * the click handlers and setupVipGrid. A non-null plan list must hold at least one entry,
	 * since get(0) is read without a size check.
	 */
	private void bindViews(View rootView) {
        if (getArguments() != null) {
            chargeInfos = (List<ChargeInfo>) getArguments().getSerializable("vips");
        }
        vipGrid = (GridViewForScrollView) rootView.findViewById(R.id.m_vip_gv);
        payButton = (TextView) rootView.findViewById(R.id.m_pay_tv);
        wxPayLayout = (LinearLayout) rootView.findViewById(R.id.wxpay);
        aliPayLayout = (LinearLayout) rootView.findViewById(R.id.alipay);
        wxChooseIcon = (ImageView) rootView.findViewById(R.id.m_choose_wx_iv);
        aliChooseIcon = (ImageView) rootView.findViewById(R.id.m_choose_ali_iv);
        vipIcon = (ImageView) rootView.findViewById(R.id.m_vip_iv);
        powerGrid = (GridViewForScrollView) rootView.findViewById(R.id.m_power_gv);
        tipText = (TextView) rootView.findViewById(R.id.m_tip_tv);
        couponLayout = (LinearLayout) rootView.findViewById(R.id.m_get_coupon_ll);
        couponPriceText = (TextView) rootView.findViewById(R.id.m_coupon_price_tv);
        couponCountdown = (CountdownView) rootView.findViewById(R.id.m_coupon_time_tv);
        couponNameText = (TextView) rootView.findViewById(R.id.m_coupon_name_tv);
        couponStatusView = (GradientView) rootView.findViewById(R.id.m_coupon_status_tv);


        // 加载权益
        powerAdapter = new PowerAdapter(getActivity());
        powerAdapter.setNames(powerNames);
        powerAdapter.setIcons(powerIcons);
        powerGrid.setAdapter(powerAdapter);


        // 设置提示信息(隐私协议、会员协议，用户服务条款样式高亮)  start-------------
        String text = new String("1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、用户开通会员之前，本品提供免费试听服务，请试听满意后开通会员。\n" +
                "3、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。\n" +
                "4、开通特权则默认您已同意云声《用户协议》、《隐私协议》及《特权服务协议》。\n" +
                "5、特权时长中,1个月=30天。\n" +
                "如有其他疑问，请前往意见反馈");
        ForegroundColorSpan fSpan2 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        ForegroundColorSpan fSpan3 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        ForegroundColorSpan fSpanUserRule = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        ForegroundColorSpan fSpanPrivacy = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        ForegroundColorSpan fSpanAgreement = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        SpannableStringBuilder mSpannableStringBuilder =  new SpannableStringBuilder(text);
        // These offsets are fixed character positions in text, so changing the wording shifts them
        // off their phrases. Each clickable range also gets a colour span over the same range.
        mSpannableStringBuilder.setSpan(fSpan2,59,65,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(fSpan3,99,107,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(userAgreementSpan,146,152, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(fSpanUserRule,146,152,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(privacySpan,153,159,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(fSpanPrivacy,153,159,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(membershipSpan,160,168,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(fSpanAgreement,160,168,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the ClickableSpans react to taps; without it the ranges would
        // only be coloured.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setText(mSpannableStringBuilder);
        // 设置提示信息(隐私协议、用户服务条款样式高亮)  end-------------



        if (chargeInfos != null) {
            // The first plan is the initial selection and supplies the price and product the pay
            // button uses until another plan is clicked.
            payPrice = chargeInfos.get(0).getPromotionPrice();
            productId = chargeInfos.get(0).getProductId();
            originalPrice = payPrice;
            if (Integer.parseInt(chargeInfos.get(0).getQuantity()) >= 360) {
                payButton.setText("立即开通终身会员");
            } else {
                payButton.setText("立即开通" + chargeInfos.get(0).getQuantity() + "个月会员");
            }

            // 设置布局
            if (chargeInfos.size() > 3) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtils.dpToPx(50f, getActivity()), DensityUtils.dpToPx(20f, getActivity()), DensityUtils.dpToPx(50f, getActivity()), DensityUtils.dpToPx(25f, getActivity()));
                vipGrid.setLayoutParams(lp);
                vipGrid.setHorizontalSpacing(DensityUtils.dpToPx(30f, getActivity()));
                vipGrid.setVerticalSpacing(DensityUtils.dpToPx(25f, getActivity()));
                vipGrid.setNumColumns(2);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(DensityUtils.dpToPx(20f, getActivity()), DensityUtils.dpToPx(18f, getActivity()), DensityUtils.dpToPx(20f, getActivity()), DensityUtils.dpToPx(25f, getActivity()));
                vipGrid.setLayoutParams(lp);
                vipGrid.setHorizontalSpacing(DensityUtils.dpToPx(15f, getActivity()));
                vipGrid.setVerticalSpacing(DensityUtils.dpToPx(0f, getActivity()));
                vipGrid.setNumColumns(3);
            }

        }



        payButton.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);

        // Runs last because its item click handler uses chargeInfos and payButton, which are set
        // above.
        setupVipGrid();
	}

	/**
	 * The list is cast to Serializable for the Bundle, so it must be a Serializable list
	 * implementation or the cast throws.
	 */
	public static VipFragment newInstance(List<ChargeInfo> chargeInfos) {
        VipFragment newFragment = new VipFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("vips", (Serializable) chargeInfos);
        newFragment.setArguments(bundle);
        return newFragment;
	}
	
	@Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.m_pay_tv) {
            // 付费按钮的点击事件
            if (UserProfile.getInstance(getActivity()).isLoggedIn()) {
                // A price below 90 never had a coupon subtracted, so the coupon is marked unused
                // for this payment.
                if (Float.parseFloat(payPrice) < 90f) {
                    couponApplied = false;
                }
                // 优惠券过期，则支付原价
                if (couponApplied) {
                    // end_time is compared in seconds with the current time. Once it has passed,
                    // originalPrice is paid instead of the discounted price; for example, an
                    // end_time one second in the past gives time -1.
                    long time = (Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000);
                    if (time <= 0) {
                        payPrice = originalPrice;
                    }
                }
                // Set before the SDK call so the "pay_vip_success" handler can tell that a payment
                // started here.
                payPending = true;
                if (payMethod == 1) {
                    // Both channels get the same arguments: product, a fixed "1", the amount to
                    // pay, the undiscounted amount and payScene.
                    WeChatPay.getInstance(getActivity()).payVip(productId, "1", Double.parseDouble(payPrice), Double.parseDouble(originalPrice), payScene, getActivity());
                } else {
                    AlipayManager.getInstance(getActivity()).payVip(productId, "1", Double.parseDouble(payPrice), Double.parseDouble(originalPrice), payScene, getActivity());
                }
            } else { //未登录状态
                // Without login no payment starts. Confirming opens the pre-login screen when
                // WeChat is installed and the regular login screen otherwise.
                final AskDialog askDialog = new AskDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                askDialog.setListener(new AskDialog.ClickListener() {
                    @Override
                    public void onCancel() {
                        // 关闭ASK_Dialog弹窗
                        askDialog.dismiss();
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
                askDialog.show();
            }
        } else if (viewId == R.id.wxpay) {
            // 微信选择按钮的点击事件
            if (!WeChatPay.isWeChatInstalled(getActivity())) {
                ToastUtils.show(getActivity(), "微信未安装");
                return;
            }
            payMethod = 1;
            wxChooseIcon.setImageResource(R.mipmap.icon_choice_red);
            aliChooseIcon.setImageResource(R.mipmap.icon_unchoose);

        } else if (viewId == R.id.alipay) {
            // 支付宝选择按钮的点击事件
            if (!AlipayManager.isAlipayInstalled(getActivity())) {
                ToastUtils.show(getActivity(), "支付宝未安装");
                return;
            }
            payMethod = 2;
            wxChooseIcon.setImageResource(R.mipmap.icon_unchoose);
            aliChooseIcon.setImageResource(R.mipmap.icon_choice_red);
        }
    }
	
	@Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vip, null);

        // 注册 RxBus
        RxBus.get().register(this);

        bindViews(rootView);

		return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Handles each "refresh" bus message on the main thread by its action; other actions are
     * ignored.
     */
    @Subscribe(tags = {
            @Tag(value = "refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(BusMessage message) {
        String action = message.action;
        if (action.equals("pay_vip_success")) {
            // 支付成功消息
            // 移除优惠券信息（使用后优惠券文件需要删除）
            cachePath = StoragePaths.couponFilePath();
            File couponFile = new File(cachePath);
            // The coupon file is deleted only when a payment was started here with a coupon
            // applied. Posting "coupon_use" then hides the coupon row through the last branch of
            // this same handler.
            if (payPending && couponApplied) {
                if (couponFile.exists()) {
                    // 删除优惠券文件
                    couponFile.delete();
                    // 隐藏优惠券
                    RxBus.get().post("refresh", new BusMessage("coupon_use"));
                 }
            }
        } else if (action.equals("coupon_get")) {
            // Once VIP is enabled, the coupon row is hidden and the price state is left untouched.
            if (ChargeManager.getInstance(getActivity()).isVipEnabled()) { // 会员开通后，优惠券不可用
                couponLayout.setVisibility(View.GONE);
                return;
            }
            File couponFile = new File(StoragePaths.couponFilePath());
            coupon = message.getCouponInfos();
            couponPriceText.setText("" + AppUtils.formatNumber("#.##",coupon.price));
            couponNameText.setText(coupon.desc);

            // An existing coupon file means the coupon is already claimed. The row shows a grey
            // claimed status and cannot be clicked, and the discount is computed from the first
            // plan's promotion price.
            if (couponFile.exists() && chargeInfos.size() > 0) { // 已领取，则设置不可点击状态(已与限制价格合并计算)
                int quantity = Integer.parseInt(chargeInfos.get(0).getQuantity());
                couponStatusView.setBgColor(ContextCompat.getColor(getActivity(),R.color.gray));
                couponStatusView.setText("已领取");
                payPrice = (Float.parseFloat(chargeInfos.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price)) + "";
                originalPrice = chargeInfos.get(0).getPromotionPrice();
                couponLayout.setClickable(false);
                couponApplied = true;
                couponLayout.setVisibility(View.VISIBLE);
                // Same labelling rule as the grid click handler: the discounted price is shown
                // only when it stays above 90.
                if (quantity >= 360) {
                    if (Float.parseFloat(payPrice) > 90f && couponApplied) {
                        payButton.setText("￥" + AppUtils.formatNumber("#.##", payPrice) + "开通会员");
                    } else {
                        payButton.setText("立即开通终身会员");
                    }
                } else {
                    if (Float.parseFloat(payPrice) > 90f && couponApplied) {
                        payButton.setText("￥" + AppUtils.formatNumber("#.##", payPrice) + "开通会员");
                    } else {
                        payButton.setText("立即开通" + chargeInfos.get(0).getQuantity() + "个月会员");
                    }
                }
                // Remaining coupon lifetime in seconds. A negative value hides the row; otherwise
                // the countdown gets milliseconds, so 3600 seconds left starts it at 3600000.
                long time = (Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000);
                if (time < 0) {
                    couponLayout.setVisibility(View.GONE);
                } else {
                    couponCountdown.start(time * 1000);
                }
            }
        } else if (action.equals("coupon_use")) {
            // Also reached after the "pay_vip_success" branch above deletes the coupon file and
            // posts "coupon_use".
            couponLayout.setVisibility(View.GONE);
        }
    }
}
