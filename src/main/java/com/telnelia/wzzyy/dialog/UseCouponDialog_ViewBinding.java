/*
 * Connects UseCouponDialog's annotated fields to views found under a root view. It also attaches
 * click listeners for the four clickable ids, each forwarding to the dialog's onClick. The
 * one-argument constructor uses the dialog window's decor view as that root, so the content view
 * must already be set. unbind reverses both steps and may run only once. The views that own
 * listeners are kept in fields so their listeners can be removed at that point.
 */
package com.telnelia.wzzyy.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.telnelia.wzzyy.R;

/**
 * ButterKnife view binding for UseCouponDialog
 * UseCouponDialog的ButterKnife视图绑定
 */
public class UseCouponDialog_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, and a null value marks the bindings as already released.
   */
  private UseCouponDialog target;

  private View wechatLayoutView;
  private View alipayLayoutView;
  private View buyView;
  private View closeView;

  /**
   * Constructor - binds UI components using the decor view
   * 构造函数 - 使用装饰视图绑定UI组件
   */
  @UiThread
  public UseCouponDialog_ViewBinding(UseCouponDialog target) {
    // The decor view holds the inflated layout once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Constructor - binds UI components using the provided source view
   * 构造函数 - 使用提供的源视图绑定UI组件
   */
  @UiThread
  public UseCouponDialog_ViewBinding(final UseCouponDialog target, View source) {
    this.target = target;

    // view is reused for each clickable id in turn. findRequiredViewAsType throws with the quoted
    // field name when an id is missing or has another type, so the layout and the fields must
    // match.
    View view;
    // Bind coupon countdown timer view
    target.mCouponTimeTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_time_tv, "field 'mCouponTimeTv'", CountdownView.class);
    // Bind coupon name text view
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    // Bind coupon expiry date text view
    target.mEndtimeTv = Utils.findRequiredViewAsType(source, R.id.m_endtime_tv, "field 'mEndtimeTv'", TextView.class);
    // Bind coupon value text view
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
    // Bind discount type text view
    target.mDiscountTv = Utils.findRequiredViewAsType(source, R.id.m_discount_tv, "field 'mDiscountTv'", TextView.class);
    // Bind final discounted price text view
    target.mDiscountPriceTv = Utils.findRequiredViewAsType(source, R.id.m_discount_price_tv, "field 'mDiscountPriceTv'", TextView.class);
    // Bind original price text view
    target.mOldPriceTv = Utils.findRequiredViewAsType(source, R.id.m_old_price_tv, "field 'mOldPriceTv'", TextView.class);
    // Bind WeChat payment icon view
    target.mWechatIv = Utils.findRequiredViewAsType(source, R.id.m_wechat_iv, "field 'mWechatIv'", ImageView.class);
    // Bind Alipay payment icon view
    target.mAlipayIv = Utils.findRequiredViewAsType(source, R.id.m_alipay_iv, "field 'mAlipayIv'", ImageView.class);

    // Bind WeChat payment layout click listener
    view = Utils.findRequiredView(source, R.id.m_wechat_ll, "method 'onClick'");
    wechatLayoutView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click has been
    // reset, which guards these actions against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Delegate to target's click handler
        target.onClick(p0);
      }
    });

    // Bind Alipay payment layout click listener
    view = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onClick'");
    alipayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Delegate to target's click handler
        target.onClick(p0);
      }
    });

    // Bind buy button click listener
    view = Utils.findRequiredView(source, R.id.m_buy_tv, "method 'onClick'");
    // Every listener forwards the clicked view itself, so the switch on getId in onClick decides
    // the action.
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Delegate to target's click handler
        target.onClick(p0);
      }
    });

    // Bind close button click listener
    view = Utils.findRequiredView(source, R.id.m_close_iv, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Delegate to target's click handler
        target.onClick(p0);
      }
    });
  }

  /**
   * Unbind all view references and click listeners
   * 解绑所有视图引用和点击监听器
   */
  @Override
  @CallSuper
  public void unbind() {
    UseCouponDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of writing to fields of a released
    // dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Unbind coupon timer view
    target.mCouponTimeTv = null;
    // Unbind coupon information views
    target.mNameTv = null;
    target.mEndtimeTv = null;
    target.mPriceTv = null;
    // Unbind discount information views
    target.mDiscountTv = null;
    target.mDiscountPriceTv = null;
    target.mOldPriceTv = null;
    // Unbind payment icon views
    target.mWechatIv = null;
    target.mAlipayIv = null;

    // Unbind WeChat payment click listener
    wechatLayoutView.setOnClickListener(null);
    // Removing the listener drops the anonymous class, and with it that class's captured reference
    // to the dialog.
    wechatLayoutView = null;
    // Unbind Alipay payment click listener
    alipayLayoutView.setOnClickListener(null);
    alipayLayoutView = null;
    // Unbind buy button click listener
    buyView.setOnClickListener(null);
    buyView = null;
    // Unbind close button click listener
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
