/*
 * ButterKnife binding for RealTypeFragment. The constructor finds the list view, stores it in the
 * fragment's field, and sends each row click to OnItemClick with the row position. unbind undoes
 * all of this.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class RealTypeFragment_ViewBinding implements Unbinder {
  private RealTypeFragment target;

  private View typeLvView;

  @UiThread
  public RealTypeFragment_ViewBinding(final RealTypeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the inflated layout. The view is kept so
    // that unbind can detach its listener.
    target.mTypeLv = Utils.castView(view = Utils.findRequiredView(source, R.id.m_type_lv, "field 'mTypeLv' and method 'OnItemClick'"), R.id.m_type_lv, "field 'mTypeLv'", ListView.class);
    typeLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(position);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RealTypeFragment target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTypeLv = null;

    ((AdapterView<?>) typeLvView).setOnItemClickListener(null);
    typeLvView = null;
  }
}
