/*
 * Connects RealAnchorFragment to its layout by finding the list view by id into the fragment's
 * mAnchorLv field and sending each item tap to the fragment's OnItemClick with the tapped row's
 * position. The constructor does all the wiring, and unbind undoes it. Unbind may be called only
 * once.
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

public class RealAnchorFragment_ViewBinding implements Unbinder {
  private RealAnchorFragment target;

  /**
   * Holds the list view so that unbind can remove its item-click listener after the fragment's
   * field has been set to null.
   */
  private View anchorLvView;

  @UiThread
  public RealAnchorFragment_ViewBinding(final RealAnchorFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.m_anchor_lv, "field 'mAnchorLv' and method 'OnItemClick'");
    target.mAnchorLv = Utils.castView(view, R.id.m_anchor_lv, "field 'mAnchorLv'", ListView.class);
    anchorLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is passed on, so the clicked row view and the row id are dropped.
        target.OnItemClick(position);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RealAnchorFragment target = this.target;
    // Unbind sets target to null on its first call, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnchorLv = null;

    ((AdapterView<?>) anchorLvView).setOnItemClickListener(null);
    anchorLvView = null;
  }
}
