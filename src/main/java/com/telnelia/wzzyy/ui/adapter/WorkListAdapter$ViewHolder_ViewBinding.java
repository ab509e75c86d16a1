/*
 * Binds the six views of a work list row into a WorkListAdapter.ViewHolder. The constructor finds
 * each id in the source view and stores it in the holder; line is kept as a plain View, so it gets
 * no type cast. unbind nulls all six fields and clears the target.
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
import com.my.widget.RoundImageView;

public class WorkListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WorkListAdapter.ViewHolder target;

  @UiThread
  public WorkListAdapter$ViewHolder_ViewBinding(WorkListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if adapter_worklist lacks the id or, for the typed lookups, the view has
    // another class.
    target.mSetIv = Utils.findRequiredViewAsType(source, R.id.m_set_iv, "field 'mSetIv'", ImageView.class);
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", RoundImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means a repeated unbind fails the check above instead of nulling
    // fields twice.
    this.target = null;

    target.mSetIv = null;
    target.mPicIv = null;
    target.mNameTv = null;
    target.mTimeTv = null;
    target.line = null;
    target.mStatusTv = null;
  }
}
