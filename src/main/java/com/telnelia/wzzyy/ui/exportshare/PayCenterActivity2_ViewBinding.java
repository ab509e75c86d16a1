/*
 * Binds the pay-center activity's title, account, tip and choice-mark views to its fields, and
 * sends taps on seven views to the activity's single onClick(View). The one-argument constructor
 * searches the activity window's decor view, so the activity's content view must already be set.
 * The two-argument constructor accepts any root view. Each required lookup throws
 * IllegalStateException if the id is missing or the view has another type, and its quoted text
 * names the field or method involved. The seven View fields keep the clickable views so that
 * unbind can detach their listeners, and unbind may run only once per binding.
 */
package com.telnelia.wzzyy.ui.exportshare;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class PayCenterActivity2_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, and that null check is what makes a second unbind throw.
   */
  private PayCenterActivity2 target;

  /**
   * Held only so unbind can remove this view's click listener, and the same holds for the other
   * View fields below.
   */
  private View rightView;

  private View backView;

  private View buyVipView;

  private View buyCoinView;

  private View wechatView;

  private View alipayView;

  private View payView;

  @UiThread
  public PayCenterActivity2_ViewBinding(PayCenterActivity2 target) {
    // The decor view is the window's root, so every id in the activity's layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayCenterActivity2_ViewBinding(final PayCenterActivity2 target, View view) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(view, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // This single lookup serves both the field and the click binding, so its description names
    // both.
    View view1 = Utils.findRequiredView(view, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view1, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightView = view1;
    // The debouncing listener drops repeat taps that arrive before the current click has been
    // handled, so a quick double tap runs onClick once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven click bindings pass the clicked view, so the activity's onClick must tell them
        // apart by the view's id.
        target.onClick(p0);
      }
    });

    target.mChoiceVipIv = Utils.findRequiredViewAsType(view, R.id.m_choice_vip_iv, "field 'mChoiceVipIv'", ImageView.class);
    target.mChoiceCoinIv = Utils.findRequiredViewAsType(view, R.id.m_choice_coin_iv, "field 'mChoiceCoinIv'", ImageView.class);
    target.mChoiceWxIv = Utils.findRequiredViewAsType(view, R.id.m_choice_wx_iv, "field 'mChoiceWxIv'", ImageView.class);
    target.mChoiceAliIv = Utils.findRequiredViewAsType(view, R.id.m_choice_ali_iv, "field 'mChoiceAliIv'", ImageView.class);
    target.mAccountTv = Utils.findRequiredViewAsType(view, R.id.m_account_tv, "field 'mAccountTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(view, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    // The back view is bound for clicks only, and the activity has no field for it.
    view1 = Utils.findRequiredView(view, R.id.m_back_iv, "method 'onClick'");
    backView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view1 = Utils.findRequiredView(view, R.id.m_buy_vip_ll, "method 'onClick'");
    buyVipView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view1 = Utils.findRequiredView(view, R.id.m_buy_coin_ll, "method 'onClick'");
    buyCoinView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view1 = Utils.findRequiredView(view, R.id.m_wechat_ll, "method 'onClick'");
    wechatView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view1 = Utils.findRequiredView(view, R.id.m_alipay_ll, "method 'onClick'");
    alipayView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view1 = Utils.findRequiredView(view, R.id.m_pay_tv, "method 'onClick'");
    payView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayCenterActivity2 target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRightTv = null;
    target.mChoiceVipIv = null;
    target.mChoiceCoinIv = null;
    target.mChoiceWxIv = null;
    target.mChoiceAliIv = null;
    target.mAccountTv = null;
    target.mTipTv = null;

    // Each listener is detached so the views stop referring to anonymous classes that capture
    // target.
    rightView.setOnClickListener(null);
    rightView = null;
    backView.setOnClickListener(null);
    backView = null;
    buyVipView.setOnClickListener(null);
    buyVipView = null;
    buyCoinView.setOnClickListener(null);
    buyCoinView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    alipayView.setOnClickListener(null);
    alipayView = null;
    payView.setOnClickListener(null);
    payView = null;
  }
}
