/*
 * Wires LogActivity's annotated fields and its click handler to views in its layout, and undoes
 * that wiring in unbind. The constructor looks up two fields and four clickable views in source,
 * and it routes every click through a debouncing listener to LogActivity.onClick. The four
 * clickable views are kept in fields so that unbind can detach their listeners later. unbind may
 * run only once per binding.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;

public class LogActivity_ViewBinding implements Unbinder {
  private LogActivity target;

  private View backView;

  private View alLogView;

  private View logView;

  private View clearView;

  @UiThread
  public LogActivity_ViewBinding(LogActivity target) {
    // The window's decor view is the lookup root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogActivity_ViewBinding(final LogActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing or the view has another type.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener uses one shared flag, so clicks that arrive before the main thread
    // resets it are dropped, even when they land on different rows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_al_log_ll, "method 'onClick'");
    alLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_log_ll, "method 'onClick'");
    logView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_clear_ll, "method 'onClick'");
    clearView = view;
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
    LogActivity target = this.target;
    // A second unbind fails here. Because target is cleared straight after, every later call fails
    // as well.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;

    // Removing each listener drops the anonymous listener's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
    alLogView.setOnClickListener(null);
    alLogView = null;
    logView.setOnClickListener(null);
    logView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
