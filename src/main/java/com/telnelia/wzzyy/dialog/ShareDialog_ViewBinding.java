/*
 * Binds ShareDialog's layout to its fields and to its click handler. The constructor fills three
 * kinds of views. Four rows are assigned to fields and also get click listeners. layout and view
 * are only assigned, for visibility changes. The WEIXIN, QQ, second other and cancel rows only get
 * click listeners. Every listener is a DebouncingOnClickListener forwarding the clicked view to
 * onViewClicked, where the id picks the share route. findRequiredView throws when an id is absent,
 * so the layout must hold all ten views. unbind nulls each field and detaches each listener
 * exactly once.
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

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  private View smallView;

  private View circleView;

  private View otherView;

  private View circle1View;

  private View wechatView;

  private View qqView;

  private View other1View;

  private View cancelView;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target) {
    // Searches the window's decor view, so setContentView must already have run; ShareDialog binds
    // right after it in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    // The quoted description appears in the exception message if this view is missing.
    view = Utils.findRequiredView(source, R.id.m_small_ll, "field 'mSmallLl' and method 'onViewClicked'");
    target.mSmallLl = Utils.castView(view, R.id.m_small_ll, "field 'mSmallLl'", LinearLayout.class);
    smallView = view;
    // Debouncing ignores a second click that arrives before the first is handled, so a double tap
    // does not start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_circle_ll, "field 'mCircleLl' and method 'onViewClicked'");
    target.mCircleLl = Utils.castView(view, R.id.m_circle_ll, "field 'mCircleLl'", LinearLayout.class);
    circleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_other_ll, "field 'mOtherLl' and method 'onViewClicked'");
    target.mOtherLl = Utils.castView(view, R.id.m_other_ll, "field 'mOtherLl'", LinearLayout.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_circle1_ll, "field 'mCircle1Ll' and method 'onViewClicked'");
    target.mCircle1Ll = Utils.castView(view, R.id.m_circle1_ll, "field 'mCircle1Ll'", LinearLayout.class);
    circle1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views have no click handler; onCreate only toggles their visibility.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    // These rows are only clickable; ShareDialog keeps no field for them.
    view = Utils.findRequiredView(source, R.id.m_wechat_ll, "method 'onViewClicked'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_qq_ll, "method 'onViewClicked'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_other1_ll, "method 'onViewClicked'");
    other1View = view;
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
    ShareDialog target = this.target;
    // A second unbind throws instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all six fields drops the dialog's references to the views.
    target.mSmallLl = null;
    target.mCircleLl = null;
    target.mOtherLl = null;
    target.mCircle1Ll = null;
    target.layout = null;
    target.view = null;

    // Detaching every listener removes the views' references back to the dialog.
    smallView.setOnClickListener(null);
    smallView = null;
    circleView.setOnClickListener(null);
    circleView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    circle1View.setOnClickListener(null);
    circle1View = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    other1View.setOnClickListener(null);
    other1View = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
