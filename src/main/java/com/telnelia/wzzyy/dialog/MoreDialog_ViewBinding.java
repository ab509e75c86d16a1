/*
 * Connects MoreDialog's layout to its field and click handler. The constructor looks up each row
 * by id, assigns the share row to mShareLl, and sends clicks on the share, note, edit, delete and
 * cancel rows to onViewClicked through debouncing listeners. unbind reverses every one of those
 * steps. findRequiredView throws when an id is absent from the layout, so the layout must contain
 * all five rows. The add row is not handled here.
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

public class MoreDialog_ViewBinding implements Unbinder {
  private MoreDialog target;

  private View shareView;

  private View noteView;

  private View editView;

  private View deleteView;

  private View cancelView;

  @UiThread
  public MoreDialog_ViewBinding(MoreDialog target) {
    // Searches the window's decor view, so setContentView must already have run; MoreDialog binds
    // right after it in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreDialog_ViewBinding(final MoreDialog target, View source) {
    this.target = target;

    View view;
    // The description text is used in the exception message if this view cannot be found.
    view = Utils.findRequiredView(source, R.id.m_share_ll, "field 'mShareLl' and method 'onViewClicked'");
    target.mShareLl = Utils.castView(view, R.id.m_share_ll, "field 'mShareLl'", LinearLayout.class);
    shareView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first one has been
    // handled, so a rapid double tap reports only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_note_ll, "method 'onViewClicked'");
    noteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_edit_ll, "method 'onViewClicked'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_delete_ll, "method 'onViewClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cancle_tv, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreDialog target = this.target;
    // Unbinding is allowed once; a second call throws instead of touching views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field and every listener drops all references between the views and the dialog.
    target.mShareLl = null;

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
