/*
 * Connects ChoiceWorkActivity to its layout. The constructor fills the title and list fields as
 * required views and gives the back and sure buttons debouncing listeners that forward to the
 * activity's onClick. unbind undoes all of this once and clears the stored references.
 */
package com.telnelia.wzzyy.ui.works;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;

public class ChoiceWorkActivity_ViewBinding implements Unbinder {
  private ChoiceWorkActivity target;

  private View backView;

  private View sureView;

  @UiThread
  public ChoiceWorkActivity_ViewBinding(ChoiceWorkActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceWorkActivity_ViewBinding(final ChoiceWorkActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mWorkLv = Utils.findRequiredViewAsType(source, R.id.m_work_lv, "field 'mWorkLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap on sure
    // triggers one submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceWorkActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mWorkLv = null;

    // Removing the listeners stops the views from holding references back to the activity.
    backView.setOnClickListener(null);
    backView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
