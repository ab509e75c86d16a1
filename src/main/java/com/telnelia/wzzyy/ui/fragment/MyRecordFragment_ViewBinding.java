/*
 * Connects MyRecordFragment to its layout. The record list is looked up once, cast to ListView for
 * mRecordLv, and given an item-click listener that passes only the position to OnItemClick. The
 * empty-state layout is bound to mEmptyLl. unbind clears both fields and the listener, and throws
 * on a second call because target is null by then.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class MyRecordFragment_ViewBinding implements Unbinder {
  private MyRecordFragment target;

  /**
   * Held apart from target.mRecordLv so that unbind can still remove the listener after that field
   * has been nulled.
   */
  private View recordListView;

  @UiThread
  public MyRecordFragment_ViewBinding(final MyRecordFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.m_record_lv, "field 'mRecordLv' and method 'OnItemClick'");
    target.mRecordLv = Utils.castView(view, R.id.m_record_lv, "field 'mRecordLv'", ListView.class);
    recordListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(position);
      }
    });
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordLv = null;
    target.mEmptyLl = null;

    ((AdapterView<?>) recordListView).setOnItemClickListener(null);
    recordListView = null;
  }
}
