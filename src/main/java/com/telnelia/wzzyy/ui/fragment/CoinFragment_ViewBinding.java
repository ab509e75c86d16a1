/*
 * Binds CoinFragment's pay button and two grids, and sends pay taps to onViewClicked, which takes
 * no view argument. unbind clears the three fields and the listener, and it throws if the binding
 * was already cleared.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.GridViewForScrollView;

public class CoinFragment_ViewBinding implements Unbinder {
  private CoinFragment target;

  private View payView;

  @UiThread
  public CoinFragment_ViewBinding(final CoinFragment target, View view) {
    this.target = target;

    // This single lookup feeds both the mPayTv field and the click binding, so its description
    // names both the field and the method.
    View view1 = Utils.findRequiredView(view, R.id.m_pay_tv, "field 'mPayTv' and method 'onViewClicked'");
    target.mPayTv = Utils.castView(view1, R.id.m_pay_tv, "field 'mPayTv'", TextView.class);
    payView = view1;
    // The debouncing listener drops repeat taps that arrive before the first has been handled, so
    // a quick double tap makes one payment call.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The grid lookups throw IllegalStateException, naming the field, if an id is missing or the
    // view is not a GridViewForScrollView.
    target.mCoinGv = Utils.findRequiredViewAsType(view, R.id.m_coin_gv, "field 'mCoinGv'", GridViewForScrollView.class);
    target.mPayGv = Utils.findRequiredViewAsType(view, R.id.m_pay_gv, "field 'mPayGv'", GridViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayTv = null;
    target.mCoinGv = null;
    target.mPayGv = null;

    payView.setOnClickListener(null);
    payView = null;
  }
}
