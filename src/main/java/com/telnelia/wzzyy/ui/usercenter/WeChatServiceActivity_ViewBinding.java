/*
 * Wires WeChatServiceActivity's annotated fields and click handler by hand, in ButterKnife's
 * generated-binding form. The constructor looks up each required view in the source view and
 * assigns it to the activity. It gives the four clickable ids debouncing listeners that all
 * forward to onViewClicked. unbind reverses the work exactly once, clearing the fields and
 * detaching the listeners.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;

public class WeChatServiceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private WeChatServiceActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners even after the activity's
   * fields are cleared.
   */
  private View wxView;

  private View saveView;

  private View contactView;

  private View backView;

  @UiThread
  public WeChatServiceActivity_ViewBinding(WeChatServiceActivity target) {
    // Binds against the window's decor view, so every id is searched across the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeChatServiceActivity_ViewBinding(final WeChatServiceActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // A required lookup throws if the id is missing; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.wx_tv, "field 'mWxTv' and method 'onViewClicked'");
    target.mWxTv = Utils.castView(view, R.id.wx_tv, "field 'mWxTv'", TextView.class);
    wxView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap cannot start two
    // captures or two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_tv, "field 'mSaveTv' and method 'onViewClicked'");
    target.mSaveTv = Utils.castView(view, R.id.save_tv, "field 'mSaveTv'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_contact_tv, "field 'mContactTv' and method 'onViewClicked'");
    target.mContactTv = Utils.castView(view, R.id.m_contact_tv, "field 'mContactTv'", TextView.class);
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mQrIv = Utils.findRequiredViewAsType(source, R.id.qr_iv, "field 'mQrIv'", ImageView.class);
    // The back button gets only a listener and no activity field.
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
    WeChatServiceActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mWxTv = null;
    target.mSaveTv = null;
    target.mContactTv = null;
    target.mQrIv = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it alive.
    wxView.setOnClickListener(null);
    wxView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
