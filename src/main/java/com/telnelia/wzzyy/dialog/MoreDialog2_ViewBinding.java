/*
 * Wires MoreDialog2 to its layout. The share row is stored in mShareLl and also gets a click
 * handler, while the note, edit, delete and cancel views only get handlers. All five forward to
 * onViewClicked, which tells them apart by id. Each view is kept in a field so unbind can detach
 * its listener; unbind may run only once.
 */
package com.telnelia.wzzyy.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class MoreDialog2_ViewBinding implements Unbinder {
  private MoreDialog2 target;

  private View shareView;

  private View noteView;

  private View editView;

  private View deleteView;

  private View cancelView;

  @UiThread
  public MoreDialog2_ViewBinding(MoreDialog2 target) {
    // Searches the dialog window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreDialog2_ViewBinding(final MoreDialog2 target, View source) {
    this.target = target;

    View view;
    // The description names both uses of this view and appears in the exception thrown if the id
    // is missing.
    view = Utils.findRequiredView(source, R.id.m_share_ll, "field 'mShareLl' and method 'onViewClicked'");
    // castView throws if the found view is not a LinearLayout, instead of failing later at a use
    // site.
    target.mShareLl = Utils.castView(view, R.id.m_share_ll, "field 'mShareLl'", LinearLayout.class);
    shareView = view;
    // The debouncing listener drops rapid repeat taps, so one burst does not fire the same action
    // several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The local variable is reused for each lookup; it is safe to overwrite because each view is
    // first copied into its own field.
    view = Utils.findRequiredView(source, R.id.m_note_ll, "method 'onViewClicked'");
    noteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_edit_ll, "method 'onViewClicked'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_delete_ll, "method 'onViewClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cancle_tv, "method 'onViewClicked'");
    cancelView = view;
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
    MoreDialog2 target = this.target;
    // Clearing target first means any second unbind fails fast instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareLl = null;

    // Detaching every listener stops taps after unbind from reaching a dialog whose bound fields
    // are now null.
    shareView.setOnClickListener(null);
    shareView = null;
    noteView.setOnClickListener(null);
    noteView = null;
    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
