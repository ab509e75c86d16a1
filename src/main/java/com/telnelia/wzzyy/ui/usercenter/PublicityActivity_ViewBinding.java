/*
 * Generated view binding for PublicityActivity: the two-argument constructor looks up the title
 * text view and the back image in the given root view and routes back clicks to the activity's
 * onViewClicked. The one-argument form uses the window's decor view as that root. unbind reverses
 * the work, and it may run only once.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;

public class PublicityActivity_ViewBinding implements Unbinder {
  private PublicityActivity target;

  private View backView;

  @UiThread
  public PublicityActivity_ViewBinding(PublicityActivity target) {
    // The decor view is the root of the whole window, so views can be found anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublicityActivity_ViewBinding(final PublicityActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The back view is kept in a field so unbind can detach its click listener later.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicityActivity target = this.target;
    // A second unbind finds target already null and throws, so the cleanup below runs only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;

    // Removing the listener drops the anonymous class's reference to the activity before the view
    // reference is cleared.
    backView.setOnClickListener(null);
    backView = null;
  }
}
