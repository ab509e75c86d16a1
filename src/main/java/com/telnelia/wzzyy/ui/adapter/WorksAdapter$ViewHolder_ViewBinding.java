/*
 * Attaches each view field of a WorksAdapter.ViewHolder to its child view in an inflated row, then
 * detaches them all on unbind. The constructor looks up every view by id from the source view.
 * unbind clears the holder's fields and the stored target so that the row views are no longer
 * referenced.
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
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

public class WorksAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WorksAdapter.ViewHolder target;

  @UiThread
  public WorksAdapter$ViewHolder_ViewBinding(WorksAdapter.ViewHolder target, View source) {
    // The target is kept so that unbind can clear the same holder later.
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view is not of the requested
    // type. The quoted field name appears only in that error message.
    target.mLabelTv = Utils.findRequiredViewAsType(source, R.id.m_label_tv, "field 'mLabelTv'", GradientView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", RoundImageView.class);
    target.mSetIv = Utils.findRequiredViewAsType(source, R.id.m_set_iv, "field 'mSetIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mNumTv = Utils.findRequiredViewAsType(source, R.id.m_num_tv, "field 'mNumTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksAdapter.ViewHolder target = this.target;
    // Clearing the target before the fields makes a second unbind call fail here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelTv = null;
    target.mStatusTv = null;
    target.mPicIv = null;
    target.mSetIv = null;
    target.mNameTv = null;
    target.mNumTv = null;
    target.mTimeTv = null;
  }
}
