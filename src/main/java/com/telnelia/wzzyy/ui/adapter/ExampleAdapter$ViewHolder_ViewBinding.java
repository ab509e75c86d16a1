/*
 * Connects an ExampleAdapter row holder to its inflated row. The constructor finds the avatar,
 * title, tip text, play icon and label, play and export areas, and root layout by id and stores
 * each in the holder. unbind releases them and can run only once per binding.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class ExampleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExampleAdapter.ViewHolder target;

  @UiThread
  public ExampleAdapter$ViewHolder_ViewBinding(ExampleAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the row layout lacks the id or holds a view of another class.
    // The quoted string identifies the field in that failure.
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mPlayTv = Utils.findRequiredViewAsType(source, R.id.m_play_tv, "field 'mPlayTv'", TextView.class);
    target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.m_play_ll, "field 'mPlayLl'", LinearLayout.class);
    target.mExportLl = Utils.findRequiredViewAsType(source, R.id.m_export_ll, "field 'mExportLl'", LinearLayout.class);
    // The root layout is bound like the others, so the row layout must contain it even though
    // getView never touches it.
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.m_root_rl, "field 'mRootRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExampleAdapter.ViewHolder target = this.target;
    // Guards against repeated unbind: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled after target is cleared, so the holder no longer keeps the views
    // alive.
    target.mHeadIv = null;
    target.mNameTv = null;
    target.mTipTv = null;
    target.mPlayIv = null;
    target.mPlayTv = null;
    target.mPlayLl = null;
    target.mExportLl = null;
    target.mRootRl = null;
  }
}
