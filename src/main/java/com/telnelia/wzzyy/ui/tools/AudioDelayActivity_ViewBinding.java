/*
 * Binds an AudioDelayActivity's views to its fields and sends clicks on six views to the
 * activity's single onClick handler, then undoes both in unbind. The constructor looks up each
 * required view by resource id under a source view, which is the window's decor view by default,
 * and casts it to the field's type. It also keeps its own reference to each clickable view so
 * unbind can detach the listeners later. unbind works once per binding; a second call throws.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.CircleImageView;

public class AudioDelayActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind, so null means the bindings are already
   * cleared.
   */
  private AudioDelayActivity target;

  /**
   * The clickable views are held here only so unbind can detach their listeners. Back, sure, play
   * and share have no field on the activity to reach them through.
   */
  private View viewAddMusic;

  private View viewMusic;

  private View viewBack;

  private View viewSure;

  private View viewPlay;

  private View viewShare;

  @UiThread
  public AudioDelayActivity_ViewBinding(AudioDelayActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioDelayActivity_ViewBinding(final AudioDelayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // text names the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // Looked up once and used both for the field cast and for the click listener.
    view = Utils.findRequiredView(source, R.id.m_add_music_rl, "field 'mAddMusicRl' and method 'onClick'");
    target.mAddMusicRl = Utils.castView(view, R.id.m_add_music_rl, "field 'mAddMusicRl'", RelativeLayout.class);
    viewAddMusic = view;
    // ButterKnife's debouncing listener suppresses repeated clicks in quick succession before
    // forwarding to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners call the same onClick, which has to tell the sources apart by v's id.
        target.onClick(v);
      }
    });
    target.mBgMusicIv = Utils.findRequiredViewAsType(source, R.id.m_music_anchor_iv, "field 'mBgMusicIv'", CircleImageView.class);
    target.mBgTitleTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_title, "field 'mBgTitleTv'", TextView.class);
    target.mBgArtistTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_artist, "field 'mBgArtistTv'", TextView.class);
    target.mBgDurationTv = Utils.findRequiredViewAsType(source, R.id.bg_tv_duration, "field 'mBgDurationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_music_rl, "field 'mMusicRl' and method 'onClick'");
    target.mMusicRl = Utils.castView(view, R.id.m_music_rl, "field 'mMusicRl'", RelativeLayout.class);
    viewMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.bg_seekbar, "field 'seekBar'", SeekBar.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mDownIv = Utils.findRequiredViewAsType(source, R.id.m_down_iv, "field 'mDownIv'", ImageView.class);
    // This view is wired only for clicks; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
    viewSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_ll, "method 'onClick'");
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_share_ll, "method 'onClick'");
    viewShare = view;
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
    AudioDelayActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields, so a repeated call reaches the guard above.
    this.target = null;

    // Nulling the activity's view fields lets it drop its references to the views.
    target.mTitleTv = null;
    target.mAddMusicRl = null;
    target.mBgMusicIv = null;
    target.mBgTitleTv = null;
    target.mBgArtistTv = null;
    target.mBgDurationTv = null;
    target.mMusicRl = null;
    target.mTipTv = null;
    target.seekBar = null;
    target.mPlayIv = null;
    target.mDownIv = null;

    // Removing each listener drops the view's reference back to the activity through the anonymous
    // listener.
    viewAddMusic.setOnClickListener(null);
    viewAddMusic = null;
    viewMusic.setOnClickListener(null);
    viewMusic = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSure.setOnClickListener(null);
    viewSure = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
