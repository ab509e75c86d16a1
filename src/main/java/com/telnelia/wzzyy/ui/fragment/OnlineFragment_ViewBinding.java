/*
 * Connects OnlineFragment to its layout. The sliding tab bar and the pager are required views
 * stored in the fragment's fields, and the no-music button sends debounced clicks to onClick.
 * unbind clears the two fields and the click listener. Calling it twice throws
 * IllegalStateException, because target is null after the first call.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.flyco.tablayout.SlidingTabLayout;

public class OnlineFragment_ViewBinding implements Unbinder {
  private OnlineFragment target;

  /**
   * The fragment keeps no field for this button, so only the binding holds it, and unbind needs it
   * to remove the click listener.
   */
  private View noMusicView;

  @UiThread
  public OnlineFragment_ViewBinding(final OnlineFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.slidetab, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.m_no_music_tv, "method 'onClick'");
    noMusicView = view;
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
    OnlineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;

    noMusicView.setOnClickListener(null);
    noMusicView = null;
  }
}
