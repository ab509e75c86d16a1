/*
 * Connects an EmotionAdapter row holder to its inflated row. The constructor looks up the title
 * text, progress wheel, play icon, play area, make text and root layout by id and writes them into
 * the holder. unbind clears those references once.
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
import com.my.widget.ProgressWheel;

public class EmotionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EmotionAdapter.ViewHolder target;

  @UiThread
  public EmotionAdapter$ViewHolder_ViewBinding(EmotionAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another class. The quoted field
    // name is only used in that error message.
    target.mEmotionTv = Utils.findRequiredViewAsType(source, R.id.m_emotion_tv, "field 'mEmotionTv'", TextView.class);
    // The progress wheel is a custom widget, and it is looked up and cast the same way as the
    // platform views.
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mPlayRl = Utils.findRequiredViewAsType(source, R.id.m_play_rl, "field 'mPlayRl'", RelativeLayout.class);
    target.mMakeTv = Utils.findRequiredViewAsType(source, R.id.m_make_tv, "field 'mMakeTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmotionAdapter.ViewHolder target = this.target;
    // target is nulled by the first unbind, so calling it again fails here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmotionTv = null;
    target.progressWheel = null;
    target.mPlayIv = null;
    target.mPlayRl = null;
    target.mMakeTv = null;
    target.mRootLl = null;
  }
}
