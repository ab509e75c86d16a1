/*
 * Binds AudioFmodActivity's views and click handlers using ButterKnife helpers. The constructor
 * looks up each required view in the source tree and stores it in the activity's fields. It routes
 * clicks on the back, change, add, play and export views to onClick, and grid item clicks to
 * OnItemClick. Views with listeners are also kept here so unbind can detach them. unbind nulls the
 * activity's fields and listeners and may run only once.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.RoundImageView;

public class AudioFmodActivity_ViewBinding implements Unbinder {
  private AudioFmodActivity target;

  /**
   * Views carrying listeners are held so unbind can remove those listeners. The back and change
   * views have no activity field and are held only here.
   */
  private View addView;

  private View fmodView;

  private View playView;

  private View exportView;

  private View backView;

  private View changeView;

  @UiThread
  public AudioFmodActivity_ViewBinding(AudioFmodActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioFmodActivity_ViewBinding(final AudioFmodActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw, naming the field or method in the message, if an id is missing or
    // has the wrong type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    addView = view;
    // Debounced listeners forward the clicked view, and onClick switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
    target.mMediaRl = Utils.findRequiredViewAsType(source, R.id.m_media_rl, "field 'mMediaRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_fmod_gv, "field 'mFmodGv' and method 'OnItemClick'");
    target.mFmodGv = Utils.castView(view, R.id.m_fmod_gv, "field 'mFmodGv'", GridView.class);
    fmodView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "field 'mPlayTv' and method 'onClick'");
    target.mPlayTv = Utils.castView(view, R.id.m_play_tv, "field 'mPlayTv'", TextView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "field 'mExportTv' and method 'onClick'");
    target.mExportTv = Utils.castView(view, R.id.m_export_tv, "field 'mExportTv'", TextView.class);
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back and change views are bound only for clicks, so no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioFmodActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mAddRl = null;
    target.mAnchorIv = null;
    target.mContentTv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mMediaRl = null;
    target.mFmodGv = null;
    target.mPlayTv = null;
    target.mExportTv = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    addView.setOnClickListener(null);
    addView = null;
    ((AdapterView<?>) fmodView).setOnItemClickListener(null);
    fmodView = null;
    playView.setOnClickListener(null);
    playView = null;
    exportView.setOnClickListener(null);
    exportView = null;
    backView.setOnClickListener(null);
    backView = null;
    changeView.setOnClickListener(null);
    changeView = null;
  }
}
