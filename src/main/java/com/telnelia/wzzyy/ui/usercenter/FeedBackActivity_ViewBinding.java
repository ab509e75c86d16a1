/*
 * Binds FeedBackActivity's views and click handling. The constructor looks up each view by id and
 * stores it in the activity's fields. It also attaches a debouncing click listener that forwards
 * to FeedBackActivity.onClick for the three tags, the picture button, the submit button and the
 * back button. unbind() undoes this by clearing those fields and listeners. It can be called only
 * once, because a second call throws IllegalStateException.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.GridViewForScrollView;

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(), and a null value marks the bindings as already released.
   */
  private FeedBackActivity target;

  /**
   * Each of these view references is kept only so unbind() can remove the click listener it set.
   */
  private View firstTagView;

  private View secondTagView;

  private View thirdTagView;

  private View picIvView;

  private View commitTvView;

  private View backIvView;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    // Uses the window's decor view as the search root, so every id must be present in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // The findRequiredView variants throw an exception naming the field when the id is missing,
    // instead of leaving the field null. The cast variants also check the view's type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mRootLl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.first_tag, "field 'firstTag' and method 'onClick'");
    target.firstTag = Utils.castView(view, R.id.first_tag, "field 'firstTag'", TextView.class);
    firstTagView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been processed,
    // which filters out rapid double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_tag, "field 'secondTag' and method 'onClick'");
    target.secondTag = Utils.castView(view, R.id.second_tag, "field 'secondTag'", TextView.class);
    secondTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_tag, "field 'thirdTag' and method 'onClick'");
    target.thirdTag = Utils.castView(view, R.id.third_tag, "field 'thirdTag'", TextView.class);
    thirdTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFeedbackEt = Utils.findRequiredViewAsType(source, R.id.m_feedback_et, "field 'mFeedbackEt'", EditText.class);
    target.mMobileEt = Utils.findRequiredViewAsType(source, R.id.m_mobile_et, "field 'mMobileEt'", EditText.class);
    target.mPicGv = Utils.findRequiredViewAsType(source, R.id.m_pic_gv, "field 'mPicGv'", GridViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.m_pic_iv, "field 'mPicIv' and method 'onClick'");
    target.mPicIv = Utils.castView(view, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    picIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_commit_tv, "field 'mCommitTv' and method 'onClick'");
    target.mCommitTv = Utils.castView(view, R.id.m_commit_tv, "field 'mCommitTv'", TextView.class);
    commitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button has no field, so it is looked up only to attach the listener.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIvView = view;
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
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so the guard above catches any repeated call.
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.firstTag = null;
    target.secondTag = null;
    target.thirdTag = null;
    target.mFeedbackEt = null;
    target.mMobileEt = null;
    target.mPicGv = null;
    target.mPicIv = null;
    target.mCommitTv = null;

    // Removing the listeners releases the references they hold to the activity.
    firstTagView.setOnClickListener(null);
    firstTagView = null;
    secondTagView.setOnClickListener(null);
    secondTagView = null;
    thirdTagView.setOnClickListener(null);
    thirdTagView = null;
    picIvView.setOnClickListener(null);
    picIvView = null;
    commitTvView.setOnClickListener(null);
    commitTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
