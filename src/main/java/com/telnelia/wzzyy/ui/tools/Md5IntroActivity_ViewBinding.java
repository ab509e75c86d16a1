/*
 * Binds Md5IntroActivity's title field and attaches a debounced listener on the back view that
 * forwards to the activity's OnClick; unbind reverses both, once only.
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

public class Md5IntroActivity_ViewBinding implements Unbinder {
  private Md5IntroActivity activity;

  private View backView;

  @UiThread
  public Md5IntroActivity_ViewBinding(Md5IntroActivity activity) {
    // Uses the decor view, so the activity's content view must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public Md5IntroActivity_ViewBinding(final Md5IntroActivity activity, View source) {
    this.activity = activity;

    activity.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Md5IntroActivity target = this.activity;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTitleTv = null;

    // Detaching the listener drops the view's reference to the activity through the anonymous
    // class.
    backView.setOnClickListener(null);
    backView = null;
  }
}
