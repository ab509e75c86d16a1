/*
 * Binds six RemarkActivity view fields found under the root view and sends clicks on the head row,
 * sure button, close icon and change text to the activity's onClick. Each clicked view is kept in
 * its own field so unbind can detach its listener. All lookups are required, so the constructor
 * fails on a missing id; unbind clears everything and throws if called twice.
 */
package com.telnelia.wzzyy.ui.works;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.widget.GradientView;
import com.my.widget.RoundImageView;
import com.telnelia.wzzyy.R;

/**
 * ButterKnife binder of RemarkActivity: its views from activity_remark and its four clicks.
 */
public class RemarkActivity_ViewBinding implements Unbinder {
  private RemarkActivity target;

  private View headView;

  private View changeView;

  private View sureView;

  private View closeView;

  @UiThread
  public RemarkActivity_ViewBinding(RemarkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemarkActivity_ViewBinding(final RemarkActivity target, View source) {
    this.target = target;

    View view;
    // One listener instance serves all four views; doClick passes the clicked view on, so onClick
    // tells the views apart by id.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", RoundImageView.class);
    // The view is found once and then cast, so the same object serves as the field and as the
    // click target.
    view = Utils.findRequiredView(source, R.id.m_head_ll, "field 'mHeadLl' and method 'onClick'");
    target.mHeadLl = Utils.castView(view, R.id.m_head_ll, "field 'mHeadLl'", LinearLayout.class);
    headView = view;
    view.setOnClickListener(click);
    target.mFaceLl = Utils.findRequiredViewAsType(source, R.id.m_face_ll, "field 'mFaceLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "field 'mSureTv' and method 'onClick'");
    target.mSureTv = Utils.castView(view, R.id.m_sure_tv, "field 'mSureTv'", GradientView.class);
    sureView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.m_close_iv, "field 'mCloseIv' and method 'onClick'");
    target.mCloseIv = Utils.castView(view, R.id.m_close_iv, "field 'mCloseIv'", ImageView.class);
    closeView = view;
    view.setOnClickListener(click);
    target.mTitleEt = Utils.findRequiredViewAsType(source, R.id.m_title_et, "field 'mTitleEt'", EditText.class);
    // m_change_tv has a click but no field, so changeView is the only reference kept for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    changeView = view;
    view.setOnClickListener(click);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemarkActivity target = this.target;
    // A second unbind throws here instead of calling into views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadIv = null;
    target.mHeadLl = null;
    target.mFaceLl = null;
    target.mSureTv = null;
    target.mCloseIv = null;
    target.mTitleEt = null;

    // Each listener is removed before its view reference is dropped, so no view keeps the activity
    // reachable.
    headView.setOnClickListener(null);
    headView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    sureView.setOnClickListener(null);
    sureView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
