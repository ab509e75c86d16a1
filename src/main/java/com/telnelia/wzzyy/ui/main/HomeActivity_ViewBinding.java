/*
 * Connects HomeActivity to its layout: it looks up the pager and the ten tab icon and label views
 * by id and assigns them to the activity's fields. It gives each of the five tab containers a
 * debounced click listener that calls onViewClicked, and keeps those views so unbind can remove
 * the listeners later. unbind clears the fields and the listeners, and it works only once.
 */
package com.telnelia.wzzyy.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind call is detected.
   */
  private HomeActivity target;

  /**
   * The five tab containers are kept only so unbind can remove their click listeners.
   */
  private View homeTab;

  private View workTab;

  private View realTab;

  private View toolTab;

  private View mineTab;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Binds against the activity's whole decor view, so every id is looked up in the full window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: an id missing from the layout makes the binding throw instead of
    // leaving a field null.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mHomeIv = Utils.findRequiredViewAsType(source, R.id.m_home_iv, "field 'mHomeIv'", ImageView.class);
    target.mHomeTv = Utils.findRequiredViewAsType(source, R.id.m_home_tv, "field 'mHomeTv'", TextView.class);
    target.mWorkIv = Utils.findRequiredViewAsType(source, R.id.m_work_iv, "field 'mWorkIv'", ImageView.class);
    target.mWorkTv = Utils.findRequiredViewAsType(source, R.id.m_work_tv, "field 'mWorkTv'", TextView.class);
    target.mRealIv = Utils.findRequiredViewAsType(source, R.id.m_real_iv, "field 'mRealIv'", ImageView.class);
    target.mRealTv = Utils.findRequiredViewAsType(source, R.id.m_real_tv, "field 'mRealTv'", TextView.class);
    target.mToolIv = Utils.findRequiredViewAsType(source, R.id.m_tool_iv, "field 'mToolIv'", ImageView.class);
    target.mToolTv = Utils.findRequiredViewAsType(source, R.id.m_tool_tv, "field 'mToolTv'", TextView.class);
    target.mMineIv = Utils.findRequiredViewAsType(source, R.id.m_mine_iv, "field 'mMineIv'", ImageView.class);
    target.mMineTv = Utils.findRequiredViewAsType(source, R.id.m_mine_tv, "field 'mMineTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_home_ll, "method 'onViewClicked'");
    homeTab = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one quick double tap runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_work_ll, "method 'onViewClicked'");
    workTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_real_ll, "method 'onViewClicked'");
    realTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_tool_ll, "method 'onViewClicked'");
    toolTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_mine_ll, "method 'onViewClicked'");
    mineTab = view;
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
    HomeActivity target = this.target;
    // A second unbind throws IllegalStateException, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mHomeIv = null;
    target.mHomeTv = null;
    target.mWorkIv = null;
    target.mWorkTv = null;
    target.mRealIv = null;
    target.mRealTv = null;
    target.mToolIv = null;
    target.mToolTv = null;
    target.mMineIv = null;
    target.mMineTv = null;

    // Removing the listeners stops them from reaching the activity after unbind.
    homeTab.setOnClickListener(null);
    homeTab = null;
    workTab.setOnClickListener(null);
    workTab = null;
    realTab.setOnClickListener(null);
    realTab = null;
    toolTab.setOnClickListener(null);
    toolTab = null;
    mineTab.setOnClickListener(null);
    mineTab = null;
  }
}
