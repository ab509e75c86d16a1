/*
 * Binds the single image view of a PreviewAdapter.ViewHolder from a row and clears it again on
 * unbind. Unbind nulls target first, so a second call throws IllegalStateException.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class PreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PreviewAdapter.ViewHolder target;

  @UiThread
  public PreviewAdapter$ViewHolder_ViewBinding(PreviewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails with a message naming mPicIv if m_pic_iv is absent or is not an ImageView.
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPicIv = null;
  }
}
