/*
 * Binds a WorksFragment's list, refresh layout and add row from a root view, sending list item
 * taps and add-row clicks back into the fragment. Only the two views that got listeners are kept,
 * so unbind can detach those listeners after clearing the fragment's fields. unbind may run only
 * once; a second call throws.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WorksFragment_ViewBinding implements Unbinder {
  private WorksFragment target;

  /**
   * Kept so unbind can remove the item listener, since the fragment's own field is nulled first.
   */
  private View worksLvView;

  private View addLlView;

  @UiThread
  public WorksFragment_ViewBinding(final WorksFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description in its message when the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.m_works_lv, "field 'mWorksLv' and method 'OnItemClick'");
    target.mWorksLv = Utils.castView(view, R.id.m_works_lv, "field 'mWorksLv'", ListView.class);
    worksLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is forwarded; the parent, row view and id are dropped.
        target.OnItemClick(position);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.m_add_ll, "field 'mAddLl' and method 'onClick'");
    target.mAddLl = Utils.castView(view, R.id.m_add_ll, "field 'mAddLl'", LinearLayout.class);
    addLlView = view;
    // Debounced so a rapid second tap is ignored before it reaches the fragment's onClick.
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
    WorksFragment target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWorksLv = null;
    target.refreshLayout = null;
    target.mAddLl = null;

    ((AdapterView<?>) worksLvView).setOnItemClickListener(null);
    worksLvView = null;
    addLlView.setOnClickListener(null);
    addLlView = null;
  }
}
