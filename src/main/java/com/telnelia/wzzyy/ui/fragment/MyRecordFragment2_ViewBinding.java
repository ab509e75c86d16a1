/*
 * Binds the record list screen of MyRecordFragment2, in the manner of ButterKnife. The constructor
 * looks up six required views and stores them on the fragment. It also wires two delete buttons,
 * whose debounced clicks go to onViewClicked. unbind clears those fields and listeners, and may
 * run only once.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyRecordFragment2_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind. That null is the guard against a second call.
   */
  private MyRecordFragment2 target;

  private View delTvView;

  private View delAllTvView;
  @UiThread
  public MyRecordFragment2_ViewBinding(final MyRecordFragment2 target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException if the id is missing from source, or if
    // the view found has a different type.
    target.mRecordLv = Utils.findRequiredViewAsType(source, R.id.m_record_lv, "field 'mRecordLv'", ListView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mTipLl = Utils.findRequiredViewAsType(source, R.id.m_tip_ll, "field 'mTipLl'", LinearLayout.class);
    target.mDelLl = Utils.findRequiredViewAsType(source, R.id.del_ll, "field 'mDelLl'", LinearLayout.class);
    View view;
    // del_tv is both a target field and a click target. It is found once untyped, then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.del_tv, "field 'mDelTv' and method 'onViewClicked'");
    target.mDelTv = Utils.castView(view, R.id.del_tv, "field 'mDelTv'", TextView.class);
    delTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // del_all_tv has no field on the fragment, so only delAllTvView keeps it for detaching the
    // listener.
    view = Utils.findRequiredView(source, R.id.del_all_tv, "method 'onViewClicked'");
    delAllTvView = view;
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
    MyRecordFragment2 target = this.target;
    // A repeated unbind fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordLv = null;
    target.mEmptyLl = null;
    target.refreshLayout = null;
    target.mTipLl = null;
    target.mDelLl = null;
    target.mDelTv = null;

    // Listeners come off after the fields are nulled. The views stop calling into the fragment.
    delTvView.setOnClickListener(null);
    delTvView = null;
    delAllTvView.setOnClickListener(null);
    delAllTvView = null;
  }
}
