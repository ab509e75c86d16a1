/*
 * Connects an AddToWorksActivity's list, title, refresh layout, add row and back icon to its
 * fields and handlers, and later disconnects them. The constructor finds each view by id under a
 * root view and stores it on the activity. Views that get a listener are also kept in this object
 * so that unbind can remove their listeners. unbind works once after construction; a second call
 * throws.
 */
package com.telnelia.wzzyy.ui.works;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AddToWorksActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity being filled in; unbind sets it to null, which also marks the binding as
   * cleared.
   */
  private AddToWorksActivity target;

  private View viewWorksLv;

  private View viewAddLl;

  private View viewBackIv;

  @UiThread
  public AddToWorksActivity_ViewBinding(AddToWorksActivity target) {
    // Searches under the window's decor view, so the activity's layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddToWorksActivity_ViewBinding(final AddToWorksActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // The list is fetched as a plain View so that the same reference can be cast for the field and
    // kept for unbinding.
    view = Utils.findRequiredView(source, R.id.m_works_lv, "field 'mWorksLv' and method 'OnItemClick'");
    target.mWorksLv = Utils.castView(view, R.id.m_works_lv, "field 'mWorksLv'", ListView.class);
    viewWorksLv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the row position reaches the activity; the parent, row view and row id are dropped.
        target.OnItemClick(position);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.m_add_ll, "field 'mAddLl' and method 'onClick'");
    target.mAddLl = Utils.castView(view, R.id.m_add_ll, "field 'mAddLl'", LinearLayout.class);
    viewAddLl = view;
    // The debouncing listener collapses rapid repeat taps into one call to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back icon has no activity field and is kept only so its listener can be detached. It
    // shares onClick with the add row, which receives the clicked view.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBackIv = view;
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
    AddToWorksActivity target = this.target;
    // Copying target to a local and nulling the field before clearing makes a repeated unbind fail
    // at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mWorksLv = null;
    target.refreshLayout = null;
    target.mAddLl = null;

    ((AdapterView<?>) viewWorksLv).setOnItemClickListener(null);
    viewWorksLv = null;
    viewAddLl.setOnClickListener(null);
    viewAddLl = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
  }
}
