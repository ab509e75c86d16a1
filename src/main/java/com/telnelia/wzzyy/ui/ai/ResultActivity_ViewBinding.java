/*
 * Wires the views of a ResultActivity layout into the activity's fields and routes clicks on five
 * views to its onViewClicked method, then undoes that in unbind. The constructor looks up each
 * view by id under a root view and stores it on the target. unbind may run only once; after it,
 * the activity's view fields are null and the five click listeners are removed.
 */
package com.telnelia.wzzyy.ui.ai;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;

public class ResultActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private ResultActivity target;

  /**
   * The click-bound views are held here, not only on the activity, so that unbind can remove their
   * listeners. backIv, copyTv, createLl and peiyinLl have no matching activity field.
   */
  private View rightTv;

  private View backIv;

  private View copyTv;

  private View createLl;

  private View peiyinLl;

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be inflated into
    // the window or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultActivity_ViewBinding(final ResultActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a wrong view class throws, and the quoted
    // description names the field or method in that error.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // Looked up once as a plain View and then cast, so the same instance is both the mRightTv
    // field and the click source.
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightTv = view;
    // Debouncing listeners share one enabled flag that is turned back on at the next main-thread
    // pass. A second tap on any bound view within that window is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }});
    target.mLevelLl = Utils.findRequiredViewAsType(source, R.id.m_level_ll, "field 'mLevelLl'", LinearLayout.class);
    target.mOriginalityTv = Utils.findRequiredViewAsType(source, R.id.m_originality_tv, "field 'mOriginalityTv'", TextView.class);
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.m_result_tv, "field 'mResultTv'", TextView.class);
    target.mCompareLl = Utils.findRequiredViewAsType(source, R.id.m_compare_ll, "field 'mCompareLl'", LinearLayout.class);
    target.mCompareTv = Utils.findRequiredViewAsType(source, R.id.m_compare_tv, "field 'mCompareTv'", TextView.class);
    // The back, copy, create and peiyin views are bound only for clicks. All five click views call
    // the same onViewClicked, which has to tell them apart by the view it is passed.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }});
    view = Utils.findRequiredView(source, R.id.m_copy_tv, "method 'onViewClicked'");
    copyTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }});
    view = Utils.findRequiredView(source, R.id.m_create_ll, "method 'onViewClicked'");
    createLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }});
    view = Utils.findRequiredView(source, R.id.m_peiyin_ll, "method 'onViewClicked'");
    peiyinLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }});
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultActivity target = this.target;
    // Fails on a second call, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields read as null, so code that runs later must not use
    // them.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mLevelLl = null;
    target.mOriginalityTv = null;
    target.mResultTv = null;
    target.mCompareLl = null;
    target.mCompareTv = null;

    // Removing each listener drops its captured reference to the activity.
    rightTv.setOnClickListener(null);
    rightTv = null;
    backIv.setOnClickListener(null);
    backIv = null;
    copyTv.setOnClickListener(null);
    copyTv = null;
    createLl.setOnClickListener(null);
    createLl = null;
    peiyinLl.setOnClickListener(null);
    peiyinLl = null;
  }
}
