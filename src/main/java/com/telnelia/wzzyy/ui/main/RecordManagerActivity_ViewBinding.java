/*
 * Wires RecordManagerActivity's fields and clicks to the views under a given root, and unwires
 * them in unbind. The one-argument constructor uses the window's decor view as that root, so the
 * content view must already be set. The two-argument constructor looks up each required view and
 * keeps the ones with click listeners so unbind can remove them. All three clicks go to one
 * onViewClicked, which tells them apart by the view passed in.
 */
package com.telnelia.wzzyy.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

/**
 * Binds the views of RecordManagerActivity and sends the back, select-all and delete clicks to
 * onViewClicked. The numeric id of its @OnClick names no view of the layout, so it is not bound.
 */
public class RecordManagerActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here is how a second unbind is caught.
   */
  private RecordManagerActivity target;

  private View viewMBackIv;

  private View viewMChoiceLl;

  private View viewMDeleteTv;

  @UiThread
  public RecordManagerActivity_ViewBinding(RecordManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordManagerActivity_ViewBinding(final RecordManagerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // string names the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mManagerLv = Utils.findRequiredViewAsType(source, R.id.m_manager_lv, "field 'mManagerLv'", ListView.class);
    target.mChoiceIv = Utils.findRequiredViewAsType(source, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    // The delete view is both a field and a click source, so it is found once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.m_delete_tv, "field 'mDeleteTv' and method 'onViewClicked'");
    target.mDeleteTv = Utils.castView(view, R.id.m_delete_tv, "field 'mDeleteTv'", TextView.class);
    viewMDeleteTv = view;
    // DebouncingOnClickListener ignores clicks that follow another too closely, so a quick double
    // tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    viewMBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_choice_ll, "method 'onViewClicked'");
    viewMChoiceLl = view;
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
    RecordManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mManagerLv = null;
    target.mChoiceIv = null;
    target.mDeleteTv = null;

    // Removing the listeners stops the views from holding the activity through these closures.
    viewMDeleteTv.setOnClickListener(null);
    viewMDeleteTv = null;
    viewMBackIv.setOnClickListener(null);
    viewMBackIv = null;
    viewMChoiceLl.setOnClickListener(null);
    viewMChoiceLl = null;
  }
}
