/*
 * Binds the five views of a ReplyAdapter.ViewHolder (root layout, avatar, name, reply text and
 * time) from an inflated row, then nulls them on unbind. Unbind clears target before the fields,
 * so calling it twice throws IllegalStateException.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.CircleImageView;

public class ReplyAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the null state is what the guard in unbind checks.
   */
  private ReplyAdapter.ViewHolder target;

  @UiThread
  public ReplyAdapter$ViewHolder_ViewBinding(ReplyAdapter.ViewHolder target, View source) {
    this.target = target;

    // The root layout is looked up under the id root_view although the field is named mRootLl, so
    // the error message uses the field name.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootLl'", LinearLayout.class);
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mReplyTv = Utils.findRequiredViewAsType(source, R.id.m_reply_tv, "field 'mReplyTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplyAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mHeadIv = null;
    target.mNameTv = null;
    target.mReplyTv = null;
    target.mTimeTv = null;
  }
}
