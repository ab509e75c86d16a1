/*
 * Fills BillFragment's list field and empty-view field from the inflated layout and nulls them
 * again in unbind; it binds no click handlers.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.ListViewForScrollView;

public class BillFragment_ViewBinding implements Unbinder {
  private BillFragment target;

  @UiThread
  public BillFragment_ViewBinding(BillFragment target, View view) {
    this.target = target;

    // Throws IllegalStateException, naming the field, if the id is absent or the view is not of
    // that type.
    target.mBillsLv = Utils.findRequiredViewAsType(view, R.id.m_bills_lv, "field 'mBillsLv'", ListViewForScrollView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(view, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillFragment target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBillsLv = null;
    target.mEmptyLl = null;
  }
}
