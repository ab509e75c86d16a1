/*
 * Connects HomeFragment to its inflated layout: the constructor looks up the banner and list views
 * and assigns them to the fragment's fields. It also attaches debounced click listeners to the
 * group, TTS and camera views, all calling onViewClicked. Those three views are kept so unbind can
 * remove their listeners and clear every reference, after which a second unbind throws
 * IllegalStateException.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.telnelia.wzzyy.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View groupView;

  private View ttsView;

  private View cameraView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has another type.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", BGABanner.class);
    target.mTypeLv = Utils.findRequiredViewAsType(source, R.id.m_type_lv, "field 'mTypeLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_group_tv, "method 'onViewClicked'");
    groupView = view;
    // Debounced so a burst of taps calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_tts_rl, "method 'onViewClicked'");
    ttsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_carmel_rl, "method 'onViewClicked'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mTypeLv = null;

    // Listeners are detached before the views are released so the views no longer reach the
    // fragment.
    groupView.setOnClickListener(null);
    groupView = null;
    ttsView.setOnClickListener(null);
    ttsView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
  }
}
