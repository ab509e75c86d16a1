/*
 * Shows a coupon's countdown, description and expiry, along with a VIP plan's price after the
 * coupon's value is taken off. The user picks WeChat (payType 1) or Alipay (payType 2) before
 * buying. Callers set the coupon, charge info, VIP type and pay callback before show, because
 * onCreate reads them once to fill the views. ButterKnife.bind attaches the views and routes the
 * four clickable ids to onClick. Buy hands payType to the callback and closes. Close saves the
 * coupon, encrypted, only if the coupon file does not exist yet, and announces it on RxBus.
 */
package com.telnelia.wzzyy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.bizinterface.model.ChargeInfo;
import com.telnelia.wzzyy.bl.bizinterface.model.CouponInfos;
import com.telnelia.wzzyy.logic.rxbus.BusMessage;
import com.telnelia.wzzyy.core.playback.AnchorClickListener;
import com.telnelia.wzzyy.common.AppUtils;
import com.telnelia.wzzyy.common.DesCipher;
import com.telnelia.wzzyy.common.FileUtils;
import com.telnelia.wzzyy.common.StoragePaths;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;

import com.telnelia.wzzyy.common.DensityUtils;
import com.telnelia.wzzyy.common.ScreenUtils;

import java.io.File;

/**
 * Custom dialog for using a coupon to purchase VIP membership
 * 使用优惠券购买VIP会员的自定义对话框
 */
public class UseCouponDialog extends Dialog implements View.OnClickListener {

    Context context;

    /**
     * The annotated fields are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(R.id.m_coupon_time_tv)
    CountdownView mCouponTimeTv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_endtime_tv)
    TextView mEndtimeTv;
    @BindView(R.id.m_price_tv)
    TextView mPriceTv;
    @BindView(R.id.m_discount_tv)
    TextView mDiscountTv;
    @BindView(R.id.m_discount_price_tv)
    TextView mDiscountPriceTv;
    @BindView(R.id.m_old_price_tv)
    TextView mOldPriceTv;
    @BindView(R.id.m_wechat_iv)
    ImageView mWechatIv;
    @BindView(R.id.m_alipay_iv)
    ImageView mAlipayIv;

    /**
     * Starts at 2, so Alipay is used unless WeChat is tapped; updatePaymentIcons runs only after a
     * tap.
     */
    int payType = 2;
    CouponInfos couponInfo;
    /**
     * With 0, the label depends on the charge quantity; any other value shows the SVIP label.
     */
    int vipType = 0;
    /**
     * Must be set before buy is tapped; it receives payType as its int argument.
     */
    AnchorClickListener payCallback;

    ChargeInfo chargeInfo;

    public UseCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Update payment icon states based on selection
     * 根据选择更新支付图标状态
     */
    private void updatePaymentIcons() {
        // Exactly one icon shows as chosen, since this class only ever sets payType to 1 or 2.
        mWechatIv.setImageResource(payType == 1 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
        mAlipayIv.setImageResource(payType == 2 ? R.mipmap.icon_coupon_choice : R.mipmap.icon_coupon_unchoice);
    }

    /**
     * Set coupon information
     * 设置优惠券信息
     */
    public void setCouponInfo(CouponInfos couponInfo) {
        this.couponInfo = couponInfo;
    }

    /**
     * Set VIP type (0 = regular VIP, others = SVIP)
     * 设置VIP类型（0=普通VIP，其他=超级VIP）
     */
    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    /**
     * Set payment action callback
     * 设置支付操作回调
     */
    public void setPayCallback(AnchorClickListener payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Set charge information for pricing calculations
     * 设置用于价格计算的充值信息
     */
    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    /**
     * Handle button click events
     * 处理按钮点击事件
     */
    @OnClick({R.id.m_wechat_ll, R.id.m_alipay_ll, R.id.m_buy_tv, R.id.m_close_iv})
    @Override
    public void onClick(View v) {
        // Both the OnClick annotation and the binding class route these ids here, each through a
        // debouncing listener.
        switch (v.getId()) {
            case R.id.m_wechat_ll:
                // Select WeChat payment
                payType = 1;
                updatePaymentIcons();
                break;
            case R.id.m_alipay_ll:
                // Select Alipay payment (default)
                payType = 2;
                updatePaymentIcons();
                break;
            case R.id.m_buy_tv:
                // Execute purchase with selected payment method
                payCallback.onAnchorClick(payType);
                dismiss();
                break;
            case R.id.m_close_iv:
                // Close dialog and save coupon for later use
                String couponPath = StoragePaths.couponFilePath();
                // Only a close with no existing file writes the coupon JSON, encrypted by
                // DesCipher under a fixed key string. If the file already exists, nothing is saved
                // or posted and the stored coupon stays.
                if (!new File(couponPath).exists()) {
                    // Save coupon to disk with encryption
                    FileUtils.appendToFile(couponPath, DesCipher.encrypt(new Gson().toJson(couponInfo), "wzzyy_coupon"), false);
                    // Notify user interface about new coupon
                    BusMessage busMessage = new BusMessage("coupon_get");
                    // The coupon object travels with the "coupon_get" message on the "refresh"
                    // tag.
                    busMessage.setCouponInfos(couponInfo);
                    RxBus.get().post("refresh", busMessage);
                }
                dismiss();
                break;
        }
    }

    /**
     * Initialize dialog layout and display coupon information
     * 初始化对话框布局和显示优惠券信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_use_coupon);
        // Must follow setContentView so the bound ids exist; this also attaches the click
        // listeners.
        ButterKnife.bind(this);
        // Set dialog width with margins
        getWindow().setLayout(ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 80), LinearLayout.LayoutParams.WRAP_CONTENT);

        // With no coupon, the views keep their layout defaults. With one, chargeInfo must also be
        // set, because its fields are parsed with no check.
        if (couponInfo != null) {
            // Calculate and start countdown timer
            long times = Long.parseLong(couponInfo.end_time) - System.currentTimeMillis() / 1000;
            // end_time is in seconds, so the remaining seconds are turned into milliseconds: an
            // end 3600 seconds away starts the countdown at 3600000.
            mCouponTimeTv.start(times * 1000);

            // Display coupon information
            mNameTv.setText(couponInfo.desc);
            mEndtimeTv.setText(AppUtils.formatTimestamp("" + couponInfo.end_time, "yyyy-MM-dd"));
            mPriceTv.setText("" + AppUtils.formatNumber("#.##", couponInfo.price));

            // Set discount type text
            if (vipType == 0) {
                // The quantity is parsed from text: "365" shows the permanent label and "12" shows
                // the yearly one.
                if (Integer.parseInt(chargeInfo.getQuantity()) >= 360) {
                    mDiscountTv.setText("永久VIP仅");
                } else {
                    mDiscountTv.setText("年VIP仅");
                }
            } else {
                mDiscountTv.setText("SVIP年会员仅");
            }

            // Calculate final price with coupon discount
            String finalPrice = Float.parseFloat(chargeInfo.promotionPrice) - Float.parseFloat(couponInfo.price) + "";
            // The price comes from float subtraction joined to a string: promotionPrice "98" less
            // coupon price "20" gives "78.0", which is then formatted with the #.## pattern.
            mDiscountPriceTv.setText("" + AppUtils.formatNumber("#.##", finalPrice));
            // The promotion price is shown as given, without formatting, and struck through below.
            mOldPriceTv.setText(chargeInfo.promotionPrice);
            // Apply strikethrough to original price
            mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // setFlags replaces all paint flags, so anti-aliasing has to be set again after it.
            mOldPriceTv.getPaint().setAntiAlias(true);
        }
    }
}
