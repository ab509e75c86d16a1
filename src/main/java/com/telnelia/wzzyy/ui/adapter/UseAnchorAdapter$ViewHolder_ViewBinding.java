/*
 * Binds the four views of UseAnchorAdapter.ViewHolder from one inflated anchor cell: the container
 * layout, the round icon, the svip badge and the name text. The constructor finds and type-checks
 * each id under source. unbind nulls the fields and drops the holder, and a second unbind call
 * throws.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.RoundImageView;

public class UseAnchorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UseAnchorAdapter.ViewHolder target;

  @UiThread
  public UseAnchorAdapter$ViewHolder_ViewBinding(UseAnchorAdapter.ViewHolder target, View source) {
    this.target = target;

    // The container is held so getView can toggle its selected state.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mSvipIv = Utils.findRequiredViewAsType(source, R.id.svip_iv, "field 'mSvipIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UseAnchorAdapter.ViewHolder target = this.target;
    // This guard fires on a repeated unbind, since the first call set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.mAnchorIv = null;
    target.mSvipIv = null;
    target.mNameTv = null;
  }
}
