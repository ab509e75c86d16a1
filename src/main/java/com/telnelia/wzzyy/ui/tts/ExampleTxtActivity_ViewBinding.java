/*
 * Binds ExampleTxtActivity's five view fields from its layout and routes the back and more buttons
 * to its single onClick. The constructor fills the fields and listeners under the given root,
 * which is the decor view by default. unbind nulls the fields and detaches the listeners.
 */
package com.telnelia.wzzyy.ui.tts;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.flyco.tablayout.SlidingTabLayout;

public class ExampleTxtActivity_ViewBinding implements Unbinder {
  private ExampleTxtActivity target;

  private View backView;

  private View moreView;

  @UiThread
  public ExampleTxtActivity_ViewBinding(ExampleTxtActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExampleTxtActivity_ViewBinding(final ExampleTxtActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mRootLl'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_1, "field 'tabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", ViewPager.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrowIv'", ImageView.class);
    // Both buttons share the "method 'onClick'" description and forward the clicked view, so
    // onClick tells them apart with view.getId().
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    // Repeat taps in quick succession are ignored, so one gesture on either button runs onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "method 'onClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExampleTxtActivity target = this.target;
    // A second unbind throws here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once mViewPager is null, the activity's tab-setup message skips creating the pager adapter.
    target.mTitleTv = null;
    target.mRootLl = null;
    target.tabLayout = null;
    target.mViewPager = null;
    target.mArrowIv = null;

    backView.setOnClickListener(null);
    backView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
