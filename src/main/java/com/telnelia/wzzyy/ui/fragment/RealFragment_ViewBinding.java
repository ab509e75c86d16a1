/*
 * Connects RealFragment to its layout. It fills the fragment's six view fields by id, and it sends
 * taps on the anchor label, the sample label and the order icon to onViewClicked. The three tapped
 * views are also kept here so that unbind can remove their listeners after setting the fragment's
 * fields to null. Unbind may run only once.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class RealFragment_ViewBinding implements Unbinder {
  private RealFragment target;

  /**
   * These three views are kept only to clear their click listeners in unbind.
   */
  private View anchorTvView;

  private View sampleTvView;

  private View orderIvView;

  @UiThread
  public RealFragment_ViewBinding(final RealFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw if the id is missing from the layout, so a layout
    // without any of these views fails at bind time instead of later.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_anchor_tv, "field 'mAnchorTv' and method 'onViewClicked'");
    target.mAnchorTv = Utils.castView(view, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    anchorTvView = view;
    // Butter Knife's debouncing listener ignores a repeat tap until its posted re-enable has run,
    // so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.anchor_iv, "field 'mAnchorIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.m_sample_tv, "field 'mSampleTv' and method 'onViewClicked'");
    target.mSampleTv = Utils.castView(view, R.id.m_sample_tv, "field 'mSampleTv'", TextView.class);
    sampleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mSampleIv = Utils.findRequiredViewAsType(source, R.id.sample_iv, "field 'mSampleIv'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    // The order icon is bound only for its click, so there is no fragment field to fill or to
    // clear for it.
    view = Utils.findRequiredView(source, R.id.m_order_iv, "method 'onViewClicked'");
    orderIvView = view;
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
    RealFragment target = this.target;
    // Unbind sets target to null on its first call, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mAnchorTv = null;
    target.mAnchorIv = null;
    target.mSampleTv = null;
    target.mSampleIv = null;
    target.mViewPager = null;

    // Removing the listeners stops the views from keeping a reference to the fragment through the
    // anonymous listener classes.
    anchorTvView.setOnClickListener(null);
    anchorTvView = null;
    sampleTvView.setOnClickListener(null);
    sampleTvView = null;
    orderIvView.setOnClickListener(null);
    orderIvView = null;
  }
}
