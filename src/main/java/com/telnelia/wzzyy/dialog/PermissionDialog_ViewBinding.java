/*
 * Wires PermissionDialog's only click target. The constructor finds the confirm view in the source
 * view and forwards debounced clicks to onViewClicked, dropping the clicked view because that
 * handler takes no argument. unbind removes the listener and clears both references.
 */
package com.telnelia.wzzyy.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class PermissionDialog_ViewBinding implements Unbinder {
  private PermissionDialog target;

  private View sureView;

  @UiThread
  public PermissionDialog_ViewBinding(PermissionDialog target) {
    // Uses the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionDialog_ViewBinding(final PermissionDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    sureView.setOnClickListener(null);
    sureView = null;
  }
}
