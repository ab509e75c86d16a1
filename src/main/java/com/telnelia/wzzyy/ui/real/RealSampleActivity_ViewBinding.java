/*
 * Sets RealSampleActivity's title, tab strip and pager fields from a given root and calls onClick
 * on each back click; unbind clears them. The one-argument form searches the window's decor view,
 * so the layout must already be set. Unbind may run only once.
 */
package com.telnelia.wzzyy.ui.real;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Binds the title, tab strip and pager of RealSampleActivity and sends back clicks to onClick.
 */
public class RealSampleActivity_ViewBinding implements Unbinder {
  private RealSampleActivity target;

  /**
   * Held so unbind can remove the back view's listener.
   */
  private View viewMBackIv;

  @UiThread
  public RealSampleActivity_ViewBinding(RealSampleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealSampleActivity_ViewBinding(final RealSampleActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The tab strip is looked up as m_slide_tab and the pager as viewpager. A missing id or a
    // different view type throws here.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewMBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClick takes no arguments, so the clicked view is not passed on.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RealSampleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    viewMBackIv.setOnClickListener(null);
    viewMBackIv = null;
  }
}
