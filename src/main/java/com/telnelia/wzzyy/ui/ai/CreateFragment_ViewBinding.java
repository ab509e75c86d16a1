/*
 * Connects CreateFragment's fields and click handlers to the views of its inflated layout, and
 * undoes that connection on unbind. The constructor looks up each required view by id, stores it
 * in the fragment's field, and attaches listeners that forward to onViewClicked or OnItemClick.
 * The views that carry listeners are also kept here, so unbind can detach them after clearing the
 * fragment's fields.
 */
package com.telnelia.wzzyy.ui.ai;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

/**
 * Views are looked up with the required-view helpers, so they are expected to exist in the layout.
 */
public class CreateFragment_ViewBinding implements Unbinder {
  private CreateFragment target;

  private View clearTvView;

  private View historyTvView;

  private View exampleLvView;

  private View createTvView;

  @UiThread
  public CreateFragment_ViewBinding(final CreateFragment target, View source) {
    this.target = target;

    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    // One local is reused for each listener-bearing view before it is stored in its own field.
    View view;
    view = Utils.findRequiredView(source, R.id.m_clear_tv, "field 'mClearTv' and method 'onViewClicked'");
    target.mClearTv = Utils.castView(view, R.id.m_clear_tv, "field 'mClearTv'", TextView.class);
    clearTvView = view;
    // Clicks go through DebouncingOnClickListener, so rapid repeated taps on these views are
    // collapsed into one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_history_tv, "field 'mHistoryTv' and method 'onViewClicked'");
    target.mHistoryTv = Utils.castView(view, R.id.m_history_tv, "field 'mHistoryTv'", TextView.class);
    historyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_example_lv, "field 'mExampleLv' and method 'OnItemClick'");
    target.mExampleLv = Utils.castView(view, R.id.m_example_lv, "field 'mExampleLv'", ListView.class);
    exampleLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.OnItemClick(p2);
      }
    });
    // The create button has no field on the fragment; it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.m_create_tv, "method 'onViewClicked'");
    createTvView = view;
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
    CreateFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputEt = null;
    target.mSizeTv = null;
    target.mClearTv = null;
    target.mHistoryTv = null;
    target.mExampleLv = null;

    // Listeners are removed so the views no longer call into the fragment.
    clearTvView.setOnClickListener(null);
    clearTvView = null;
    historyTvView.setOnClickListener(null);
    historyTvView = null;
    ((AdapterView<?>) exampleLvView).setOnItemClickListener(null);
    exampleLvView = null;
    createTvView.setOnClickListener(null);
    createTvView = null;
  }
}
