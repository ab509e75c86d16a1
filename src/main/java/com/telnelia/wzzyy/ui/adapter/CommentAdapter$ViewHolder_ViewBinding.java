/*
 * Connects a CommentAdapter.ViewHolder to the views of one inflated row layout, and later releases
 * them. The constructor looks up each view by id inside the given source view and stores it, cast
 * to the field's type, in the matching holder field. unbind drops the holder reference and nulls
 * those same fields. The two must run in that order, and unbind can run only once.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.telnelia.wzzyy.R;
import com.my.widget.CircleImageView;
import com.my.widget.ListViewForScrollView;

public class CommentAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is non-null from construction until unbind and null afterwards, which
   * is how a second unbind is detected.
   */
  private CommentAdapter.ViewHolder target;

  /**
   * Each findRequiredViewAsType call searches source's view tree for the id and casts the view it
   * finds. A missing id or a wrong view type throws an exception naming the field in the
   * description string, so the row layout must contain all sixteen ids.
   */
  @UiThread
  public CommentAdapter$ViewHolder_ViewBinding(CommentAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mHeadIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
    target.mNameTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mTimeTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.mMoreIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_more_iv, "field 'mMoreIv'", ImageView.class);
    target.mReplyLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_reply_ll, "field 'mReplyLl'", LinearLayout.class);
    target.mDelLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_del_ll, "field 'mDelLl'", LinearLayout.class);
    target.mCommentTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_comment_tv, "field 'mCommentTv'", TextView.class);
    target.mShowLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_show_ll, "field 'mShowLl'", LinearLayout.class);
    target.mShowTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_show_tv, "field 'mShowTv'", TextView.class);
    target.mShowIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_show_iv, "field 'mShowIv'", ImageView.class);
    target.mMoreLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_more_ll, "field 'mMoreLl'", LinearLayout.class);
    target.mReplyNumLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_reply_num_ll, "field 'mReplyNumLl'", LinearLayout.class);
    target.mReplyNumTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_reply_num_tv, "field 'mReplyNumTv'", TextView.class);
    target.mReplyNumIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_reply_num_iv, "field 'mReplyNumIv'", ImageView.class);
    target.mReplylv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.m_reply_lv, "field 'mReplylv'", ListViewForScrollView.class);
    target.root = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
  }

  /**
   * Clears the target reference before nulling the fields, so a second call finds target null and
   * throws IllegalStateException instead of running again.
   */
  @Override
  @CallSuper
  public void unbind() {
    CommentAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadIv = null;
    target.mNameTv = null;
    target.mTimeTv = null;
    target.mMoreIv = null;
    target.mReplyLl = null;
    target.mDelLl = null;
    target.mCommentTv = null;
    target.mShowLl = null;
    target.mShowTv = null;
    target.mShowIv = null;
    target.mMoreLl = null;
    target.mReplyNumLl = null;
    target.mReplyNumTv = null;
    target.mReplyNumIv = null;
    target.mReplylv = null;
    target.root = null;
  }
}
