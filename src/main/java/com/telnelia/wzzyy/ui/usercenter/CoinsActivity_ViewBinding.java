/*
 * Binds CoinsActivity's six view fields under a root view and sends clicks on the back icon, the
 * pay text and the two payment-choice rows to its onViewClicked. Every lookup is required, so the
 * constructor fails on a missing id and must run after the layout is set. unbind then clears the
 * fields and detaches the listeners, and it may be called only once.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.widget.GridViewForScrollView;
import com.telnelia.wzzyy.R;

/**
 * Wires CoinsActivity's fields and click handler to views in the given root; unbind reverses this.
 */
public class CoinsActivity_ViewBinding implements Unbinder {
  private CoinsActivity target;

  /**
   * Views that were given a click listener, in the same order as ids, kept so unbind can detach
   * them.
   */
  private View[] clickViews;

  @UiThread
  public CoinsActivity_ViewBinding(CoinsActivity target) {
    // The activity's decor view is the root, so ids are looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoinsActivity_ViewBinding(final CoinsActivity target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mCoinGv = Utils.findRequiredViewAsType(source, R.id.m_coin_gv, "field 'mCoinGv'", GridViewForScrollView.class);
    target.mPayTv = Utils.findRequiredViewAsType(source, R.id.m_pay_tv, "field 'mPayTv'", TextView.class);
    target.mChooseAliIv = Utils.findRequiredViewAsType(source, R.id.m_choose_ali_iv, "field 'mChooseAliIv'", ImageView.class);
    target.mChooseWxIv = Utils.findRequiredViewAsType(source, R.id.m_choose_wx_iv, "field 'mChooseWxIv'", ImageView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // m_pay_tv is both a field and a click target, so it is looked up a second time here; each id
    // gets its own listener instance.
    int[] ids = {R.id.m_back_iv, R.id.m_pay_tv, R.id.m_alipay_ll, R.id.m_wxpay_ll};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      View view = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      clickViews[i] = view;
      // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a fast
      // double tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinsActivity target = this.target;
    // A second unbind throws here instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mCoinGv = null;
    target.mPayTv = null;
    target.mChooseAliIv = null;
    target.mChooseWxIv = null;
    target.mRootLl = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
