/*
 * Connects a LeftAdapter row holder to its inflated row. The constructor finds the label text,
 * divider line and tag icon by id. unbind clears them once.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class LeftAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LeftAdapter.ViewHolder target;

  @UiThread
  public LeftAdapter$ViewHolder_ViewBinding(LeftAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mLableTv = Utils.findRequiredViewAsType(source, R.id.m_lable_tv, "field 'mLableTv'", TextView.class);
    // The line is looked up as a plain View with no cast, because the holder declares it as View.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.mHotIv = Utils.findRequiredViewAsType(source, R.id.m_hot_iv, "field 'mHotIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeftAdapter.ViewHolder target = this.target;
    // A second unbind throws here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLableTv = null;
    target.line = null;
    target.mHotIv = null;
  }
}
