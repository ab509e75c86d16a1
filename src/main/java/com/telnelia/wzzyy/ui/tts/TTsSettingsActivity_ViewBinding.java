/*
 * Connects TTsSettingsActivity to its settings layout with ButterKnife. Each view is looked up
 * under a root and stored in the activity's fields. The plus, minus, play, music chooser, music
 * status and back controls get listeners that all forward to onViewClicked. Required lookups throw
 * on a missing id or a wrong type and name the field in the message, so the layout and the
 * activity's fields must change together. Thirteen views get listeners, and each is also kept in a
 * private field so that unbind can detach it. The other views are plain fields with no listener
 * from this class. Build this after the layout is set, and call unbind at most once.
 */
package com.telnelia.wzzyy.ui.tts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.VolumeView;

/**
 * Binds the views and click handlers of TTsSettingsActivity; every click goes to
 * onViewClicked, which tells the views apart by id.
 */
public class TTsSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a second call and rejects
   * it.
   */
  private TTsSettingsActivity target;

  /**
   * The back and music status views are bound only for clicks, so these fields are their only
   * references in this class.
   */
  private View viewMBackIv;

  private View viewMMusicStatusRl;

  private View viewPlayBtn;

  private View viewTtssettingsMusicchooseLayout;

  /**
   * Plus and minus controls come in pairs for each setting, and each half is stored separately so
   * that unbind can clear both.
   */
  private View viewBgmDurTimeMinus;

  private View viewBgmDurTimePlus;

  private View viewTextOffsetTimePlus;

  private View viewTextOffsetTimeMinus;

  private View viewTextLoopTimePlus;

  private View viewTextLoopTimeMinus;

  private View viewTextIntvlTimePlus;

  private View viewTextIntvlTimeMinus;

  /**
   * The same view is also stored in the activity as mPlayPbBtn; this copy exists only for removing
   * its listener.
   */
  private View viewPlayPbBtn;

  /**
   * Uses the decor view as the root, so every id is searched across the whole window.
   */
  @UiThread
  public TTsSettingsActivity_ViewBinding(TTsSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each listener below captures it.
   */
  @UiThread
  public TTsSettingsActivity_ViewBinding(final TTsSettingsActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // Found once as a plain View and then cast to ImageView for the field, so one object serves as
    // both the field and the click source.
    view = Utils.findRequiredView(source, R.id.play_pb_btn, "field 'mPlayPbBtn' and method 'onViewClicked'");
    target.mPlayPbBtn = Utils.castView(view, R.id.play_pb_btn, "field 'mPlayPbBtn'", ImageView.class);
    viewPlayPbBtn = view;
    // The debouncing listener ignores a second click until a posted reset runs on the main thread;
    // the reset flag is shared by all debouncing listeners, so tapping two controls in the same
    // frame forwards only the first tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The position label, total duration label and seek bar get no listener here.
    target.mPlayDurtv = Utils.findRequiredViewAsType(source, R.id.play_dur, "field 'mPlayDurtv'", TextView.class);
    target.mTotalDurTv = Utils.findRequiredViewAsType(source, R.id.total_dur, "field 'mTotalDurTv'", TextView.class);
    target.mPlayDurBar = Utils.findRequiredViewAsType(source, R.id.dur_bar, "field 'mPlayDurBar'", SeekBar.class);
    // Field names often differ from ids: mBgmSetView comes from bgm_dur, mPlayBgTv from
    // bgm_dur_title and mPlayTxtTv from text_offset_title. When the layout changes, the id here is
    // what must match.
    target.mBgMusicTitle = Utils.findRequiredViewAsType(source, R.id.ttssettings_bgmusic_title, "field 'mBgMusicTitle'", TextView.class);
    target.mBgmSetView = Utils.findRequiredViewAsType(source, R.id.bgm_dur, "field 'mBgmSetView'", RelativeLayout.class);
    target.mPlayBgTv = Utils.findRequiredViewAsType(source, R.id.bgm_dur_title, "field 'mPlayBgTv'", TextView.class);
    target.mPlayTxtTv = Utils.findRequiredViewAsType(source, R.id.text_offset_title, "field 'mPlayTxtTv'", TextView.class);
    // mBgmMoreSwitch must be a CheckBox at bgm_play_end_btn, and this class sets no listener on
    // it.
    target.mBgmMoreSwitch = Utils.findRequiredViewAsType(source, R.id.bgm_play_end_btn, "field 'mBgmMoreSwitch'", CheckBox.class);
    // The background music duration pair is bound here, plus and then minus; each is both a field
    // and a click source, and mBgmMoreTv below shows the value.
    view = Utils.findRequiredView(source, R.id.bgm_dur_time_plus, "field 'mBgmMorePlus' and method 'onViewClicked'");
    target.mBgmMorePlus = Utils.castView(view, R.id.bgm_dur_time_plus, "field 'mBgmMorePlus'", ImageView.class);
    viewBgmDurTimePlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bgm_dur_time_minus, "field 'mBgmMoreMinus' and method 'onViewClicked'");
    target.mBgmMoreMinus = Utils.castView(view, R.id.bgm_dur_time_minus, "field 'mBgmMoreMinus'", ImageView.class);
    viewBgmDurTimeMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBgmMoreTv = Utils.findRequiredViewAsType(source, R.id.bgm_dur_dur, "field 'mBgmMoreTv'", TextView.class);
    // The text offset pair is stored as mDelayPlus and mDelayMinus, and its value label is
    // mTextOffsetTv.
    view = Utils.findRequiredView(source, R.id.text_offset_time_plus, "field 'mDelayPlus' and method 'onViewClicked'");
    target.mDelayPlus = Utils.castView(view, R.id.text_offset_time_plus, "field 'mDelayPlus'", ImageView.class);
    viewTextOffsetTimePlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_offset_time_minus, "field 'mDelayMinus' and method 'onViewClicked'");
    target.mDelayMinus = Utils.castView(view, R.id.text_offset_time_minus, "field 'mDelayMinus'", ImageView.class);
    viewTextOffsetTimeMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTextOffsetTv = Utils.findRequiredViewAsType(source, R.id.text_offset_dur, "field 'mTextOffsetTv'", TextView.class);
    // The voice row is typed as RelativeLayout, and its divider is typed as plain View, so any
    // view class at m_voice_line is accepted.
    target.mVoiceRl = Utils.findRequiredViewAsType(source, R.id.m_voice_rl, "field 'mVoiceRl'", RelativeLayout.class);
    target.mVoiceLine = Utils.findRequiredViewAsType(source, R.id.m_voice_line, "field 'mVoiceLine'", View.class);
    target.mVolTipTv = Utils.findRequiredViewAsType(source, R.id.bgm_vol__set_title, "field 'mVolTipTv'", TextView.class);
    // mBgmDecreaseSwitch is a CheckBox from bgm_vol_check, with no click listener from this class.
    target.mBgmDecreaseSwitch = Utils.findRequiredViewAsType(source, R.id.bgm_vol_check, "field 'mBgmDecreaseSwitch'", CheckBox.class);
    target.mLoopRl = Utils.findRequiredViewAsType(source, R.id.m_loop_rl, "field 'mLoopRl'", RelativeLayout.class);
    target.mLoopTipTv = Utils.findRequiredViewAsType(source, R.id.bgm_set_title, "field 'mLoopTipTv'", TextView.class);
    target.mLoopLine = Utils.findRequiredViewAsType(source, R.id.m_loop_line, "field 'mLoopLine'", View.class);
    // The interval pair is bound as mInvtlPlus and mInvtlMinus, and the label mLoopIntvlTv follows
    // it.
    view = Utils.findRequiredView(source, R.id.text_intvl_time_plus, "field 'mInvtlPlus' and method 'onViewClicked'");
    target.mInvtlPlus = Utils.castView(view, R.id.text_intvl_time_plus, "field 'mInvtlPlus'", ImageView.class);
    viewTextIntvlTimePlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_intvl_time_minus, "field 'mInvtlMinus' and method 'onViewClicked'");
    target.mInvtlMinus = Utils.castView(view, R.id.text_intvl_time_minus, "field 'mInvtlMinus'", ImageView.class);
    viewTextIntvlTimeMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLoopIntvlTv = Utils.findRequiredViewAsType(source, R.id.text_intvl_dur, "field 'mLoopIntvlTv'", TextView.class);
    // The interval row must be a RelativeLayout, while its line accepts any View.
    target.mLoopInvlRl = Utils.findRequiredViewAsType(source, R.id.m_loop_invl_rl, "field 'mLoopInvlRl'", RelativeLayout.class);
    target.mLoopInvlLine = Utils.findRequiredViewAsType(source, R.id.m_loop_invl_line, "field 'mLoopInvlLine'", View.class);
    // The loop count pair; its label below comes from textLoop_times, the only mixed-case id in
    // this binding.
    view = Utils.findRequiredView(source, R.id.text_loop_time_plus, "field 'mLoopPlus' and method 'onViewClicked'");
    target.mLoopPlus = Utils.castView(view, R.id.text_loop_time_plus, "field 'mLoopPlus'", ImageView.class);
    viewTextLoopTimePlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_loop_time_minus, "field 'mLoopMinus' and method 'onViewClicked'");
    target.mLoopMinus = Utils.castView(view, R.id.text_loop_time_minus, "field 'mLoopMinus'", ImageView.class);
    viewTextLoopTimeMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLoopTimesTv = Utils.findRequiredViewAsType(source, R.id.textLoop_times, "field 'mLoopTimesTv'", TextView.class);
    target.mLoopNumRl = Utils.findRequiredViewAsType(source, R.id.m_loop_num_rl, "field 'mLoopNumRl'", RelativeLayout.class);
    target.mLoopNumLine = Utils.findRequiredViewAsType(source, R.id.m_loop_num_line, "field 'mLoopNumLine'", View.class);
    // mPlayBtn is a TextView from play_btn, separate from the ImageView at play_pb_btn; both
    // forward to the same onViewClicked.
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onViewClicked'");
    target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", TextView.class);
    viewPlayBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The music chooser row is a RelativeLayout bound both as mMusicRl and as a click source.
    view = Utils.findRequiredView(source, R.id.ttssettings_musicchoose_layout, "field 'mMusicRl' and method 'onViewClicked'");
    target.mMusicRl = Utils.castView(view, R.id.ttssettings_musicchoose_layout, "field 'mMusicRl'", RelativeLayout.class);
    viewTtssettingsMusicchooseLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMusicStatusIv = Utils.findRequiredViewAsType(source, R.id.m_music_status_iv, "field 'mMusicStatusIv'", ImageView.class);
    // textView and musicView must both be VolumeView at m_text_view and m_music_view; a layout
    // that uses another class for either id fails here.
    target.textView = Utils.findRequiredViewAsType(source, R.id.m_text_view, "field 'textView'", VolumeView.class);
    target.musicView = Utils.findRequiredViewAsType(source, R.id.m_music_view, "field 'musicView'", VolumeView.class);
    target.mVolumeHintTV = Utils.findRequiredViewAsType(source, R.id.tts_volume_hint, "field 'mVolumeHintTV'", TextView.class);
    target.mSecondMusicLl = Utils.findRequiredViewAsType(source, R.id.m_second_music_ll, "field 'mSecondMusicLl'", LinearLayout.class);
    target.mBgMusicLine = Utils.findRequiredViewAsType(source, R.id.m_bg_music_line, "field 'mBgMusicLine'", View.class);
    target.mBgMusicLl = Utils.findRequiredViewAsType(source, R.id.m_bg_music_ll, "field 'mBgMusicLl'", LinearLayout.class);
    // The last two views are bound only to forward clicks.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    viewMBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_music_status_rl, "method 'onViewClicked'");
    viewMMusicStatusRl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call instead of returning quietly.
   */
  @Override
  @CallSuper
  public void unbind() {
    TTsSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeat call stops at the check above before it reaches listener fields
    // that are already null.
    this.target = null;

    // All 42 activity fields are nulled, so the activity no longer points at the views after
    // unbinding.
    target.mTitleTv = null;
    target.mPlayPbBtn = null;
    target.mPlayDurtv = null;
    target.mTotalDurTv = null;
    target.mPlayDurBar = null;
    target.mBgMusicTitle = null;
    target.mBgmSetView = null;
    target.mPlayBgTv = null;
    target.mPlayTxtTv = null;
    target.mBgmMoreSwitch = null;
    target.mBgmMorePlus = null;
    target.mBgmMoreMinus = null;
    target.mBgmMoreTv = null;
    target.mDelayPlus = null;
    target.mDelayMinus = null;
    target.mTextOffsetTv = null;
    target.mVoiceRl = null;
    target.mVoiceLine = null;
    target.mVolTipTv = null;
    target.mBgmDecreaseSwitch = null;
    target.mLoopRl = null;
    target.mLoopTipTv = null;
    target.mLoopLine = null;
    target.mInvtlPlus = null;
    target.mInvtlMinus = null;
    target.mLoopIntvlTv = null;
    target.mLoopInvlRl = null;
    target.mLoopInvlLine = null;
    target.mLoopPlus = null;
    target.mLoopMinus = null;
    target.mLoopTimesTv = null;
    target.mLoopNumRl = null;
    target.mLoopNumLine = null;
    target.mPlayBtn = null;
    target.mMusicRl = null;
    target.mMusicStatusIv = null;
    target.textView = null;
    target.musicView = null;
    target.mVolumeHintTV = null;
    target.mSecondMusicLl = null;
    target.mBgMusicLine = null;
    target.mBgMusicLl = null;

    // Detaching each listener drops the views' hold on the activity that the listener captured;
    // these fields are non-null only between construction and the first unbind.
    viewMBackIv.setOnClickListener(null);
    viewMBackIv = null;
    viewMMusicStatusRl.setOnClickListener(null);
    viewMMusicStatusRl = null;
    viewPlayBtn.setOnClickListener(null);
    viewPlayBtn = null;
    viewTtssettingsMusicchooseLayout.setOnClickListener(null);
    viewTtssettingsMusicchooseLayout = null;
    viewBgmDurTimeMinus.setOnClickListener(null);
    viewBgmDurTimeMinus = null;
    viewBgmDurTimePlus.setOnClickListener(null);
    viewBgmDurTimePlus = null;
    viewTextOffsetTimePlus.setOnClickListener(null);
    viewTextOffsetTimePlus = null;
    viewTextOffsetTimeMinus.setOnClickListener(null);
    viewTextOffsetTimeMinus = null;
    viewTextLoopTimePlus.setOnClickListener(null);
    viewTextLoopTimePlus = null;
    viewTextLoopTimeMinus.setOnClickListener(null);
    viewTextLoopTimeMinus = null;
    viewTextIntvlTimePlus.setOnClickListener(null);
    viewTextIntvlTimePlus = null;
    viewTextIntvlTimeMinus.setOnClickListener(null);
    viewTextIntvlTimeMinus = null;
    // The detach order differs from the binding order, which is harmless because each view is
    // handled on its own.
    viewPlayPbBtn.setOnClickListener(null);
    viewPlayPbBtn = null;
  }
}
