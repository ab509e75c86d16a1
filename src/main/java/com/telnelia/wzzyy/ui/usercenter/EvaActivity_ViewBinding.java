/*
 * Connects EvaActivity's view fields and click handler to the inflated layout, and disconnects
 * them on unbind. The constructor looks up each required view by id and assigns it to the matching
 * activity field. It then routes clicks on the back and submit views to onViewClicked, keeping
 * those two views so unbind can detach their listeners.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class EvaActivity_ViewBinding implements Unbinder {
  private EvaActivity target;

  private View backView;

  private View evaView;

  @UiThread
  public EvaActivity_ViewBinding(EvaActivity target) {
    // Without an explicit root, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaActivity_ViewBinding(final EvaActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mEvaStar = Utils.findRequiredViewAsType(source, R.id.m_eva_star, "field 'mEvaStar'", SimpleRatingBar.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mLimitTv = Utils.findRequiredViewAsType(source, R.id.m_limit_tv, "field 'mLimitTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_eva_tv, "method 'onViewClicked'");
    evaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaActivity target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mEvaStar = null;
    target.mInputEt = null;
    target.mLimitTv = null;

    // Removing the listeners means the views no longer hold the activity through these anonymous
    // listeners.
    backView.setOnClickListener(null);
    backView = null;
    evaView.setOnClickListener(null);
    evaView = null;
  }
}
