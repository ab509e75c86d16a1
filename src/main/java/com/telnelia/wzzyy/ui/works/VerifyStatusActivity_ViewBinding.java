/*
 * Binds VerifyStatusActivity's annotated views: the constructor looks up each id in the source
 * view, assigns it to the activity's field and routes clicks on the contact, check and back views
 * to target.onClick through debouncing listeners. unbind undoes this by nulling the fields and
 * removing the listeners, and it may run only once, since a second call throws.
 */
package com.telnelia.wzzyy.ui.works;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.GradientView;

public class VerifyStatusActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  private VerifyStatusActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View contactView;

  private View checkView;

  private View backView;

  @UiThread
  public VerifyStatusActivity_ViewBinding(VerifyStatusActivity target) {
    // Looks views up from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyStatusActivity_ViewBinding(final VerifyStatusActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has another type; the quoted text names the field in that
    // error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mWorkIdTv = Utils.findRequiredViewAsType(source, R.id.m_work_id_tv, "field 'mWorkIdTv'", TextView.class);
    target.mCheckIdTv = Utils.findRequiredViewAsType(source, R.id.m_check_id_tv, "field 'mCheckIdTv'", TextView.class);
    target.mUserIdTv = Utils.findRequiredViewAsType(source, R.id.m_userid_tv, "field 'mUserIdTv'", TextView.class);
    target.mVerifyIv = Utils.findRequiredViewAsType(source, R.id.m_verify_iv, "field 'mVerifyIv'", ImageView.class);
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.m_desc_tv, "field 'mDescTv'", TextView.class);
    // Clickable views are found as plain View first so one reference serves both the field cast
    // and the listener.
    view = Utils.findRequiredView(source, R.id.m_contact_tv, "field 'mContactTv' and method 'onClick'");
    target.mContactTv = Utils.castView(view, R.id.m_contact_tv, "field 'mContactTv'", GradientView.class);
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_check_tv, "field 'mCheckTv' and method 'onClick'");
    target.mCheckTv = Utils.castView(view, R.id.m_check_tv, "field 'mCheckTv'", GradientView.class);
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back view has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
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
    VerifyStatusActivity target = this.target;
    // Guards against a second unbind, which would otherwise act on a target that has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mNameTv = null;
    target.mWorkIdTv = null;
    target.mCheckIdTv = null;
    target.mUserIdTv = null;
    target.mVerifyIv = null;
    target.mDescTv = null;
    target.mContactTv = null;
    target.mCheckTv = null;

    contactView.setOnClickListener(null);
    contactView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
