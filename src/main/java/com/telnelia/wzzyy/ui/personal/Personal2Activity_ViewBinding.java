/*
 * Fills Personal2Activity's title, name and list fields from a given root and sends back clicks to
 * onViewClicked; unbind nulls them and drops the listener. The one-argument constructor searches
 * the window's decor view, so setContentView must have run first. Unbinding may happen only once.
 */
package com.telnelia.wzzyy.ui.personal;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

/**
 * ButterKnife binder of Personal2Activity: its views from activity_personal2 and the back click.
 */
public class Personal2Activity_ViewBinding implements Unbinder {
  private Personal2Activity target;

  /**
   * Kept only so unbind can detach its listener; the activity has no field for the back view.
   */
  private View backView;

  @UiThread
  public Personal2Activity_ViewBinding(Personal2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Personal2Activity_ViewBinding(final Personal2Activity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or holds a view of another type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mPersonalLv = Utils.findRequiredViewAsType(source, R.id.m_personal_lv, "field 'mPersonalLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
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
    Personal2Activity target = this.target;
    // A second unbind throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mNameTv = null;
    target.mPersonalLv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
