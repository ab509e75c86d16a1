/*
 * Binds AIWorksActivity's views from a root view. Clicks on the right-hand text and the back image
 * reach onViewClicked through debouncing listeners. Item clicks on the list go to OnItemClick with
 * only the row position. The three views that get listeners are kept so unbind can detach them.
 * unbind clears the target first, so a second call throws.
 */
package com.telnelia.wzzyy.ui.ai;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class AIWorksActivity_ViewBinding implements Unbinder {
  private AIWorksActivity target;

  private View rightTvView;

  private View workLvView;

  private View backIvView;

  @UiThread
  public AIWorksActivity_ViewBinding(AIWorksActivity target) {
    // This constructor searches the activity's whole window decor view, so every bound id must be
    // present in that window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AIWorksActivity_ViewBinding(final AIWorksActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onViewClicked'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The list is cast to ListView for the field, but the listener is attached through the
    // AdapterView type.
    view = Utils.findRequiredView(source, R.id.m_work_lv, "field 'mWorkLv' and method 'OnItemClick'");
    target.mWorkLv = Utils.castView(view, R.id.m_work_lv, "field 'mWorkLv'", ListView.class);
    workLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
        // Only the position is passed on; the parent, row view and row id are dropped.
        target.OnItemClick(position);
      }
    });
    target.mEmptyIv = Utils.findRequiredViewAsType(source, R.id.m_empty_iv, "field 'mEmptyIv'", ImageView.class);
    // Only the click handler is bound here; the back image sets no field.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIvView = view;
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
    AIWorksActivity target = this.target;
    // Calling unbind again hits this check, because the target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mWorkLv = null;
    target.mEmptyIv = null;

    rightTvView.setOnClickListener(null);
    rightTvView = null;
    ((AdapterView<?>) workLvView).setOnItemClickListener(null);
    workLvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
