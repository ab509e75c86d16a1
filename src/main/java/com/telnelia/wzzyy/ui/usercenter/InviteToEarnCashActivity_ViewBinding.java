/*
 * Binds InviteToEarnCashActivity's views by resource id. It looks each view up under a root view,
 * casts it to the field's type and stores it on the target activity. Four views also get debounced
 * click listeners that all forward to target.onClick. Those four views are kept in this object, so
 * that unbind can clear every target field and detach each listener. A binding can be unbound only
 * once.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.my.widget.GradientView;

public class InviteToEarnCashActivity_ViewBinding implements Unbinder {
  private InviteToEarnCashActivity target;

  /**
   * Only views that carry a click listener are kept here; views bound to fields alone are reached
   * through target.
   */
  private View inviteView;

  private View backView;

  private View shareView;

  private View cashView;

  @UiThread
  public InviteToEarnCashActivity_ViewBinding(InviteToEarnCashActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set. A
    // required id that is not found makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteToEarnCashActivity_ViewBinding(final InviteToEarnCashActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", RelativeLayout.class);
    View view;
    // One lookup serves both the field and the click binding, and the description string names
    // both for the error message.
    view = Utils.findRequiredView(source, R.id.m_invite_tv, "field 'mInviteTv' and method 'onClick'");
    target.mInviteTv = Utils.castView(view, R.id.m_invite_tv, "field 'mInviteTv'", GradientView.class);
    inviteView = view;
    // DebouncingOnClickListener drops further clicks until its reset runs on the main thread. The
    // flag is shared by all such listeners, so a quick second tap on any bound view is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mInvitesTv = Utils.findRequiredViewAsType(source, R.id.m_invites_tv, "field 'mInvitesTv'", TextView.class);
    target.mIncomeTv = Utils.findRequiredViewAsType(source, R.id.m_income_tv, "field 'mIncomeTv'", TextView.class);
    target.mExtractedTv = Utils.findRequiredViewAsType(source, R.id.m_extracted_tv, "field 'mExtractedTv'", TextView.class);
    target.mWithdrawnTv = Utils.findRequiredViewAsType(source, R.id.m_withdrawn_tv, "field 'mWithdrawnTv'", TextView.class);
    target.mOneCommissionRateTv = Utils.findRequiredViewAsType(source, R.id.m_one_commission_rate_tv, "field 'mOneCommissionRateTv'", TextView.class);
    target.mTwoCommissionRateTv = Utils.findRequiredViewAsType(source, R.id.m_two_commission_rate_tv, "field 'mTwoCommissionRateTv'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'tabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.m_tips_tv, "field 'mTipsTv'", TextView.class);
    // Bound as a plain View, with no cast, since only generic View use is needed.
    target.commission_two_iv = Utils.findRequiredView(source, R.id.commission_two_iv, "field 'commission_two_iv'");
    // The back view gets no field, only a listener, and is kept so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_share_tv, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cash_tv, "method 'onClick'");
    cashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteToEarnCashActivity target = this.target;
    // A second unbind fails fast here rather than clearing an already released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so that any later unbind call hits the check above.
    this.target = null;

    target.mRootLl = null;
    target.mInviteTv = null;
    target.mInvitesTv = null;
    target.mIncomeTv = null;
    target.mExtractedTv = null;
    target.mWithdrawnTv = null;
    target.mOneCommissionRateTv = null;
    target.mTwoCommissionRateTv = null;
    target.tabLayout = null;
    target.mViewPager = null;
    target.mTipsTv = null;
    target.commission_two_iv = null;

    // Detaching the listeners drops their reference to the activity; nulling the fields then
    // releases the views themselves.
    inviteView.setOnClickListener(null);
    inviteView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    cashView.setOnClickListener(null);
    cashView = null;
  }
}
