/*
 * Binds the five views of an anchor list cell into a UseAnchorAdapter2.ViewHolder. The constructor
 * looks up each id in the source view, casts it to the field's type and stores it in the holder.
 * unbind later nulls the same fields and drops the target, so the binding serves one holder for
 * one bind and unbind cycle.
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
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

public class UseAnchorAdapter2$ViewHolder_ViewBinding implements Unbinder {
  private UseAnchorAdapter2.ViewHolder target;

  @UiThread
  public UseAnchorAdapter2$ViewHolder_ViewBinding(UseAnchorAdapter2.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the layout lacks the id or the view has another type, so
    // adapter_use_anchor2 must contain all five ids.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mSvipIv = Utils.findRequiredViewAsType(source, R.id.svip_iv, "field 'mSvipIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mEmotionTv = Utils.findRequiredViewAsType(source, R.id.emotion_tv, "field 'mEmotionTv'", GradientView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UseAnchorAdapter2.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes unbind single-use: any second call fails the null
    // check above with IllegalStateException.
    this.target = null;

    target.layout = null;
    target.mAnchorIv = null;
    target.mSvipIv = null;
    target.mNameTv = null;
    target.mEmotionTv = null;
  }
}
