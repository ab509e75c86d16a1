/*
 * Binds DownLoadFragment's ExpandableListView and calls the fragment's no-argument onClick when
 * the next view is tapped; unbind clears the field and the listener and rejects a second call.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class DownLoadFragment_ViewBinding implements Unbinder {
  private DownLoadFragment target;

  private View nextView;

  @UiThread
  public DownLoadFragment_ViewBinding(final DownLoadFragment target, View view) {
    this.target = target;

    target.mExpandLv = Utils.findRequiredViewAsType(view, R.id.m_expand_lv, "field 'mExpandLv'", ExpandableListView.class);
    View view1;
    // The next view has no field on the fragment, and nextView keeps it only so unbind can detach
    // the listener.
    view1 = Utils.findRequiredView(view, R.id.m_next_tv, "method 'onClick'");
    nextView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the folder fragment's binding, this one does not pass the clicked view, so
        // onClick here takes no arguments.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownLoadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExpandLv = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
