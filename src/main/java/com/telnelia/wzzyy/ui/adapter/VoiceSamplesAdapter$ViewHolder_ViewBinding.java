/*
 * Copies the row views of a VoiceSamplesAdapter.ViewHolder out of an inflated row and later
 * releases them. The constructor looks up five views by id and assigns them to the holder's
 * fields, and unbind nulls the same fields and can run only once per binding.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class VoiceSamplesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VoiceSamplesAdapter.ViewHolder target;

  @UiThread
  public VoiceSamplesAdapter$ViewHolder_ViewBinding(VoiceSamplesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // found there has another type.
    target.mMakeTv = Utils.findRequiredViewAsType(source, R.id.m_make_tv, "field 'mMakeTv'", TextView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.m_arrow_iv, "field 'mArrowIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.m_root_rl, "field 'mRootRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceSamplesAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMakeTv = null;
    target.mArrowIv = null;
    target.mTitleTv = null;
    target.mContentTv = null;
    target.mRootRl = null;
  }
}
