/*
 * Binds OrderActivity's views by id and routes list item taps and back-button clicks to its
 * handlers. The constructor fills the activity's fields and attaches listeners, keeping both
 * listened views in fields so unbind can detach them; unbind clears everything and may run only
 * once.
 */
package com.telnelia.wzzyy.ui.real;

import android.view.View;
import android.widget.AdapterView;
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

public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity target;

  private View view2131231371;

  private View view2131231681;

  @UiThread
  public OrderActivity_ViewBinding(OrderActivity target) {
    // With no explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderActivity_ViewBinding(final OrderActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The list view is found once and used both for mRealLv and for the item listener, which
    // forwards only the position.
    view = Utils.findRequiredView(source, R.id.m_real_lv, "field 'mRealLv' and method 'onItemClick'");
    target.mRealLv = Utils.castView(view, R.id.m_real_lv, "field 'mRealLv'", ListView.class);
    view2131231681 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(position);
      }
    });
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    view2131231371 = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap on back calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderActivity target = this.target;
    // A second call fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing fields and listeners stops the binding and the views from keeping the activity
    // reachable.
    target.mTitleTv = null;
    target.mRealLv = null;
    target.mEmptyLl = null;
    target.refreshLayout = null;

    ((AdapterView<?>) view2131231681).setOnItemClickListener(null);
    view2131231681 = null;
    view2131231371.setOnClickListener(null);
    view2131231371 = null;
  }
}
