/*
 * Wires RemoveWatermarkActivity's two text fields and its three clickable views to the layout.
 * Every click is routed to the activity's OnClick through a debouncing listener. Each clickable
 * view is kept so that unbind can detach its listener, and unbind may run only once.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;

public class RemoveWatermarkActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private RemoveWatermarkActivity target;

  private View copyUrlView;

  private View backView;

  private View playLayoutView;

  @UiThread
  public RemoveWatermarkActivity_ViewBinding(RemoveWatermarkActivity target) {
    // Searches the window's decor view for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemoveWatermarkActivity_ViewBinding(final RemoveWatermarkActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // A single required lookup serves both the mTvCopyUrl field and the click listener.
    view = Utils.findRequiredView(source, R.id.tv_copy_url, "field 'mTvCopyUrl' and method 'OnClick'");
    target.mTvCopyUrl = Utils.castView(view, R.id.tv_copy_url, "field 'mTvCopyUrl'", TextView.class);
    copyUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_layout, "method 'OnClick'");
    playLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoveWatermarkActivity target = this.target;
    // A second call throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTvCopyUrl = null;

    copyUrlView.setOnClickListener(null);
    copyUrlView = null;
    backView.setOnClickListener(null);
    backView = null;
    playLayoutView.setOnClickListener(null);
    playLayoutView = null;
  }
}
