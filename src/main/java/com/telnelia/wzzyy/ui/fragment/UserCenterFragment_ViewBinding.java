/*
 * Connects a UserCenterFragment to its inflated view. Five display views are looked up and written
 * into the fragment's fields. Seven layout rows get click listeners that all forward to the
 * fragment's single onViewClicked, which must tell them apart by the clicked view's id. The row
 * views are kept in fields only so unbind can detach their listeners later; unbind clears
 * everything and can be called once.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.RoundImageView;

public class UserCenterFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private UserCenterFragment target;

  /**
   * Held for unbind, which removes its listener; the other six row fields serve the same purpose.
   */
  private View userinfoLayout;

  private View coinLayout;

  private View chargeLayout;

  private View kefuLayout;

  private View billsLayout;

  private View settingLayout;

  private View aboutLayout;

  @UiThread
  public UserCenterFragment_ViewBinding(final UserCenterFragment target, View source) {
    this.target = target;

    View view;
    // The ids bound here must exist in the fragment's layout.
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", RoundImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mVipIv = Utils.findRequiredViewAsType(source, R.id.m_vip_iv, "field 'mVipIv'", ImageView.class);
    target.mUserinfoTv = Utils.findRequiredViewAsType(source, R.id.m_userinfo_tv, "field 'mUserinfoTv'", TextView.class);
    target.mVipTimeTv = Utils.findRequiredViewAsType(source, R.id.m_viptime_tv, "field 'mVipTimeTv'", TextView.class);
    // Each row lookup reuses the view local, stores the result in that row's field and attaches a
    // forwarding listener.
    view = Utils.findRequiredView(source, R.id.m_userinfo_ll, "method 'onViewClicked'");
    userinfoLayout = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a rapid double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_coin_ll, "method 'onViewClicked'");
    coinLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_charge_ll, "method 'onViewClicked'");
    chargeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_kefu_ll, "method 'onViewClicked'");
    kefuLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_bills_ll, "method 'onViewClicked'");
    billsLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_set_ll, "method 'onViewClicked'");
    settingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_about_ll, "method 'onViewClicked'");
    aboutLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterFragment target = this.target;
    // A second unbind fails fast here instead of touching views it has already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field references are dropped so the fragment does not keep the old view hierarchy alive
    // after unbinding.
    target.mHeadIv = null;
    target.mNameTv = null;
    target.mVipIv = null;
    target.mUserinfoTv = null;
    target.mVipTimeTv = null;

    // Listeners are removed before the references are dropped, so the rows no longer call back
    // into the released fragment.
    userinfoLayout.setOnClickListener(null);
    userinfoLayout = null;
    coinLayout.setOnClickListener(null);
    coinLayout = null;
    chargeLayout.setOnClickListener(null);
    chargeLayout = null;
    kefuLayout.setOnClickListener(null);
    kefuLayout = null;
    billsLayout.setOnClickListener(null);
    billsLayout = null;
    settingLayout.setOnClickListener(null);
    settingLayout = null;
    aboutLayout.setOnClickListener(null);
    aboutLayout = null;
  }
}
