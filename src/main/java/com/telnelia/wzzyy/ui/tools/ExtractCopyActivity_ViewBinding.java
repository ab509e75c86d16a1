/*
 * Wires ExtractCopyActivity's title, pager and tab strip fields to their layout views and sends
 * clicks on the back view to the activity's OnClick. The constructor fails immediately if any
 * required id is missing or has the wrong type. unbind nulls these fields and removes the back
 * listener, and may run only once.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;
import com.my.widget.NavigationTabStrip;

public class ExtractCopyActivity_ViewBinding implements Unbinder {
  private ExtractCopyActivity activity;

  private View backView;

  @UiThread
  public ExtractCopyActivity_ViewBinding(ExtractCopyActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ExtractCopyActivity_ViewBinding(final ExtractCopyActivity activity, View source) {
    this.activity = activity;

    activity.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    activity.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager.class);
    activity.tab = Utils.findRequiredViewAsType(source, R.id.nts_top, "field 'tab'", NavigationTabStrip.class);
    // The back view has no field in the activity, so it is stored here only for unbind to detach
    // its listener.
    View view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtractCopyActivity target = this.activity;
    // Throws on a repeated call instead of dereferencing the already-cleared backView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTitleTv = null;
    target.mViewPager = null;
    target.tab = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
