/*
 * Wires ToolsFragment's annotated fields and click handlers to views in an inflated layout, and
 * undoes that wiring in unbind. The constructor looks up each required view, assigns it to the
 * fragment, and attaches listeners that forward the banner click and the grid item position. The
 * listener-bearing views are kept here so unbind can detach their listeners.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.GridViewForScrollView;

/**
 * One instance serves one bind. Once unbind has cleared target, the instance cannot be reused.
 */
public class ToolsFragment_ViewBinding implements Unbinder {
  private ToolsFragment target;

  private View bannerClickView;

  private View toolGridView;

  /**
   * Each required lookup throws if the id is absent or the view has the wrong type. The quoted
   * description names the field and method in that error.
   */
  @UiThread
  public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
    this.target = target;

    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    View view;
    // The banner view is both a field and a click target, so it is fetched once and then cast.
    view = Utils.findRequiredView(source, R.id.m_banner_iv, "field 'mBannerIv' and method 'onClick'");
    target.mBannerIv = Utils.castView(view, R.id.m_banner_iv, "field 'mBannerIv'", ImageView.class);
    bannerClickView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so the charge
    // screen is not opened twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.m_tool_gv, "field 'mToolGv' and method 'OnItemClick'");
    target.mToolGv = Utils.castView(view, R.id.m_tool_gv, "field 'mToolGv'", GridViewForScrollView.class);
    toolGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is forwarded. ToolsFragment maps it to a tool by index.
        target.OnItemClick(position);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolsFragment target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.titleLayout = null;
    target.mBannerIv = null;
    target.mToolGv = null;

    // Detaching listeners drops the anonymous classes that capture the fragment, so the views stop
    // reaching it.
    bannerClickView.setOnClickListener(null);
    bannerClickView = null;
    ((AdapterView<?>) toolGridView).setOnItemClickListener(null);
    toolGridView = null;
  }
}
