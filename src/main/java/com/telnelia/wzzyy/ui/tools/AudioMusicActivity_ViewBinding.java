/*
 * Connects an AudioMusicActivity to its inflated layout. The constructor looks up each required
 * view by id, stores it in the activity's fields, and attaches click listeners that all forward to
 * the activity's single onClick(View), so that method must tell the clicks apart by view id. Seven
 * clickable views are also kept in this binding's own fields, because five of them have no field
 * on the activity and unbind() needs every one of them to detach its listener. Construction must
 * happen after the layout is set, and unbind() may run only once; a second call throws.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.RoundImageView;

public class AudioMusicActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(); a null value marks the binding as already cleared.
   */
  private AudioMusicActivity target;

  /**
   * Kept only so unbind() can remove the listener attached to this view.
   */
  private View viewAddMusic;

  private View viewAddFtAudio;

  private View viewBack;

  private View viewChangeMusic;

  private View viewFtChangeAudio;

  private View viewPlay;

  private View viewExport;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found.
   */
  @UiThread
  public AudioMusicActivity_ViewBinding(AudioMusicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioMusicActivity_ViewBinding(final AudioMusicActivity target, View source) {
    this.target = target;

    // The quoted description appears only in the exception text if the id is missing or the view
    // has another type. A missing required view makes construction fail rather than leave a null
    // field.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    // Fetched untyped first because the same view serves both a typed field and a click listener;
    // castView then checks its type.
    view = Utils.findRequiredView(source, R.id.m_add_music_rl, "field 'mAddMusicRl' and method 'onClick'");
    target.mAddMusicRl = Utils.castView(view, R.id.m_add_music_rl, "field 'mAddMusicRl'", RelativeLayout.class);
    // Stored so unbind() can detach this listener later.
    viewAddMusic = view;
    // ButterKnife's debouncing listener ignores a further click posted before the previous one has
    // been handled, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mBgMusicIv = Utils.findRequiredViewAsType(source, R.id.m_music_anchor_iv, "field 'mBgMusicIv'", RoundImageView.class);
    target.mBgTitleTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_title, "field 'mBgTitleTv'", TextView.class);
    target.mBgArtistTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_artist, "field 'mBgArtistTv'", TextView.class);
    target.mBgDurationTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_duration, "field 'mBgDurationTv'", TextView.class);
    target.mMusicRl = Utils.findRequiredViewAsType(source, R.id.m_music_rl, "field 'mMusicRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.add_ft_audio, "field 'mAddFtAudioRl' and method 'onClick'");
    target.mAddFtAudioRl = Utils.castView(view, R.id.add_ft_audio, "field 'mAddFtAudioRl'", RelativeLayout.class);
    viewAddFtAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.ft_anchor_img, "field 'mAnchorIv'", RoundImageView.class);
    target.mFtTitleTv = Utils.findRequiredViewAsType(source, R.id.ft_tv_title, "field 'mFtTitleTv'", TextView.class);
    target.mFtArtistTv = Utils.findRequiredViewAsType(source, R.id.ft_tv_artist, "field 'mFtArtistTv'", TextView.class);
    target.mFtDurationTv = Utils.findRequiredViewAsType(source, R.id.ft_tv_duration, "field 'mFtDurationTv'", TextView.class);
    target.mFtInfosRl = Utils.findRequiredViewAsType(source, R.id.ft_info, "field 'mFtInfosRl'", RelativeLayout.class);
    target.mBgSeekbar = Utils.findRequiredViewAsType(source, R.id.bg_seekbar, "field 'mBgSeekbar'", SeekBar.class);
    target.mBgVolumeTv = Utils.findRequiredViewAsType(source, R.id.bg_volume_tv, "field 'mBgVolumeTv'", TextView.class);
    target.mFtSeekbar = Utils.findRequiredViewAsType(source, R.id.ft_seekbar, "field 'mFtSeekbar'", SeekBar.class);
    target.mFtVolumeTv = Utils.findRequiredViewAsType(source, R.id.ft_volume_tv, "field 'mFtVolumeTv'", TextView.class);
    target.mFtDelaySeekbar = Utils.findRequiredViewAsType(source, R.id.ft_delay_seekbar, "field 'mFtDelaySeekbar'", SeekBar.class);
    target.mFtDelayTv = Utils.findRequiredViewAsType(source, R.id.ft_delay_tv, "field 'mFtDelayTv'", TextView.class);
    target.mBgDelaySeekbar = Utils.findRequiredViewAsType(source, R.id.bg_delay_seekbar, "field 'mBgDelaySeekbar'", SeekBar.class);
    target.mBgDelayTv = Utils.findRequiredViewAsType(source, R.id.bg_delay_tv, "field 'mBgDelayTv'", TextView.class);
    // This view and the next four have no field on the activity, so the binding's own reference is
    // the only handle unbind() has to them.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_music_tv, "method 'onClick'");
    viewChangeMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ft_change_audio, "method 'onClick'");
    viewFtChangeAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "method 'onClick'");
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    viewExport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the activity's view fields first and then removes each click listener, so that after
   * teardown neither the activity nor the views keep references to one another.
   */
  @Override
  @CallSuper
  public void unbind() {
    AudioMusicActivity target = this.target;
    // A second unbind() fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before the fields are cleared, so the check above rejects any later call.
    this.target = null;

    target.mTitleTv = null;
    target.mAddMusicRl = null;
    target.mBgMusicIv = null;
    target.mBgTitleTv = null;
    target.mBgArtistTv = null;
    target.mBgDurationTv = null;
    target.mMusicRl = null;
    target.mAddFtAudioRl = null;
    target.mAnchorIv = null;
    target.mFtTitleTv = null;
    target.mFtArtistTv = null;
    target.mFtDurationTv = null;
    target.mFtInfosRl = null;
    target.mBgSeekbar = null;
    target.mBgVolumeTv = null;
    target.mFtSeekbar = null;
    target.mFtVolumeTv = null;
    target.mFtDelaySeekbar = null;
    target.mFtDelayTv = null;
    target.mBgDelaySeekbar = null;
    target.mBgDelayTv = null;

    // The listener is set to null before the reference is dropped; otherwise the view would still
    // hold a listener that points at the activity.
    viewAddMusic.setOnClickListener(null);
    viewAddMusic = null;
    viewAddFtAudio.setOnClickListener(null);
    viewAddFtAudio = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewChangeMusic.setOnClickListener(null);
    viewChangeMusic = null;
    viewFtChangeAudio.setOnClickListener(null);
    viewFtChangeAudio = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewExport.setOnClickListener(null);
    viewExport = null;
  }
}
