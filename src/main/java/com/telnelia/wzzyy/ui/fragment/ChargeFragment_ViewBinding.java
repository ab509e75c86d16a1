/*
 * Binds three ChargeFragment fields, a RecyclerView, a NavigationTabStrip and a ViewPager, by
 * looking up their ids under the given root, and nulls them in unbind; it attaches no listeners.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.NavigationTabStrip;

public class ChargeFragment_ViewBinding implements Unbinder {
  private ChargeFragment target;

  @UiThread
  public ChargeFragment_ViewBinding(ChargeFragment target, View view) {
    this.target = target;

    // The field name and the layout id differ here: mVipRv comes from R.id.recycler, so renaming
    // either one means updating this lookup.
    target.mVipRv = Utils.findRequiredViewAsType(view, R.id.recycler, "field 'mVipRv'", RecyclerView.class);
    target.tab = Utils.findRequiredViewAsType(view, R.id.nts_top, "field 'tab'", NavigationTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargeFragment target = this.target;
    // Unbinding a second time throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVipRv = null;
    target.tab = null;
    target.mViewPager = null;
  }
}
