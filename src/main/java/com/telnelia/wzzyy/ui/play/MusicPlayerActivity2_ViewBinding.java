/*
 * Connects MusicPlayerActivity2's view fields and click handler to its layout, in the form
 * ButterKnife generates. The constructor looks up each required view and casts it into the
 * target's field. It also attaches debouncing click listeners to the done, play and export views,
 * and each of these calls target.onClick. unbind undoes all of this and can run only once.
 */
package com.telnelia.wzzyy.ui.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.RoundImageView;

import me.wcy.lrcview.LrcView;

public class MusicPlayerActivity2_ViewBinding implements Unbinder {
  private MusicPlayerActivity2 target;

  private View rightView;

  private View playView;

  private View exportView;

  @UiThread
  public MusicPlayerActivity2_ViewBinding(MusicPlayerActivity2 target) {
    // With no root given, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicPlayerActivity2_ViewBinding(final MusicPlayerActivity2 target, View source) {
    this.target = target;

    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    // Clickable views are kept in fields so unbind can detach their listeners; a missing id or
    // wrong view type fails at bind time with a message naming the field.
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    rightView = view;
    // DebouncingOnClickListener ignores clicks that arrive in rapid succession, so a quick double
    // tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'mLrcView'", LrcView.class);
    view = Utils.findRequiredView(source, R.id.m_play_btn, "field 'mPlayBtn' and method 'onClick'");
    target.mPlayBtn = Utils.castView(view, R.id.m_play_btn, "field 'mPlayBtn'", ImageView.class);
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.playedDur = Utils.findRequiredViewAsType(source, R.id.played_dur, "field 'playedDur'", TextView.class);
    target.totalDur = Utils.findRequiredViewAsType(source, R.id.total_dur, "field 'totalDur'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_export_tv, "field 'mExportTV' and method 'onClick'");
    target.mExportTV = Utils.castView(view, R.id.m_export_tv, "field 'mExportTV'", TextView.class);
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    MusicPlayerActivity2 target = this.target;
    // A second unbind throws IllegalStateException, since the first one nulls target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mAnchorIv = null;
    target.mAnchorNameTv = null;
    target.mLrcView = null;
    target.mPlayBtn = null;
    target.seekbar = null;
    target.playedDur = null;
    target.totalDur = null;
    target.mExportTV = null;

    // Removing the listeners drops the references that the anonymous listeners hold to the
    // activity.
    rightView.setOnClickListener(null);
    rightView = null;
    playView.setOnClickListener(null);
    playView = null;
    exportView.setOnClickListener(null);
    exportView = null;
  }
}
