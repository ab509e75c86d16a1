/*
 * Connects TTSActivity to its layout with ButterKnife. The constructor looks up each view under a
 * root, stores it in the activity's fields, and wires one shared click path for the clickable
 * views. unbind undoes all of it. Lookups run once, in the order written, and a missing or wrongly
 * typed view stops construction with an exception that names the field or method. The private View
 * fields let unbind detach listeners later, even from views the activity holds no field for. Build
 * this only after the layout is set, and call unbind at most once.
 */
package com.telnelia.wzzyy.ui.tts;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.DelayTimeView;

/**
 * Binds the views and click handlers of TTSActivity; every click goes to onViewClicked, which
 * tells the views apart by id.
 */
public class TTSActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind and is null afterwards; unbind uses that
   * null to detect a second call.
   */
  private TTSActivity target;

  /**
   * The back view has no field on the activity, so this field is kept only so that unbind can
   * remove its listener.
   */
  private View viewMBackIv;

  private View viewMComposeTv;

  private View viewMPlayTv;

  private View viewMInsertTv;

  private View viewMTryTv;

  private View viewMAnchorLl;

  private View viewMSpeedLl;

  private View viewMDeleteIv;

  private View viewMMusicLl;

  private View viewMTitleTv;

  private View viewMExampleLl;

  /**
   * Searches the whole window by starting from the decor view, so the content view must already be
   * set or every required lookup fails.
   */
  @UiThread
  public TTSActivity_ViewBinding(TTSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The target is final because each anonymous listener below captures it to forward clicks.
   */
  @UiThread
  public TTSActivity_ViewBinding(final TTSActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not an ImageView; the
    // quoted text only feeds that error message.
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", ImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.m_speed_tv, "field 'mSpeedTv'", TextView.class);
    // The input box is looked up under the id content and the text size label under text_size, so
    // field names and ids do not match here.
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.content, "field 'mInputEt'", EditText.class);
    target.mTextSizeTv = Utils.findRequiredViewAsType(source, R.id.text_size, "field 'mTextSizeTv'", TextView.class);
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.m_music_name_tv, "field 'mMusicNameTv'", TextView.class);
    // A view that is both a field and a click target is found once, untyped, and then cast, so the
    // same object gets the field and the listener.
    view = Utils.findRequiredView(source, R.id.m_play_tv, "field 'mPlayBtn' and method 'onViewClicked'");
    target.mPlayBtn = Utils.castView(view, R.id.m_play_tv, "field 'mPlayBtn'", TextView.class);
    viewMPlayTv = view;
    // DebouncingOnClickListener drops further clicks until the main thread runs a posted
    // re-enable, so a double tap within one frame reaches onViewClicked once; that flag is shared
    // by all such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_title_tv, "field 'mTitleTv' and method 'onViewClicked'");
    target.mTitleTv = Utils.castView(view, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    viewMTitleTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    target.mTagIv = Utils.findRequiredViewAsType(source, R.id.m_tag_iv, "field 'mTagIv'", ImageView.class);
    target.mTTSPanel = Utils.findRequiredViewAsType(source, R.id.tts_panel, "field 'mTTSPanel'", RelativeLayout.class);
    target.mDelayPanel = Utils.findRequiredViewAsType(source, R.id.delay_panel, "field 'mDelayPanel'", LinearLayout.class);
    // delayView comes from the id pause, and the view there must be a DelayTimeView or
    // construction throws.
    target.delayView = Utils.findRequiredViewAsType(source, R.id.pause, "field 'delayView'", DelayTimeView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.m_progress_tv, "field 'mProgressTv'", TextView.class);
    target.ttsLine = Utils.findRequiredViewAsType(source, R.id.ttsline, "field 'ttsLine'", View.class);
    // From here on the views only forward clicks and nothing is stored on the activity, so the
    // private field is this class's only reference to each of them.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    viewMBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_compose_tv, "method 'onViewClicked'");
    viewMComposeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_insert_tv, "method 'onViewClicked'");
    viewMInsertTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_try_tv, "method 'onViewClicked'");
    viewMTryTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_anchor_ll, "method 'onViewClicked'");
    viewMAnchorLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_speed_ll, "method 'onViewClicked'");
    viewMSpeedLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_delete_iv, "method 'onViewClicked'");
    viewMDeleteIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_music_ll, "method 'onViewClicked'");
    viewMMusicLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_example_ll, "method 'onViewClicked'");
    viewMExampleLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Calling this a second time throws IllegalStateException rather than returning quietly.
   */
  @Override
  @CallSuper
  public void unbind() {
    TTSActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeat call fails at the check above instead of
    // dereferencing listener fields that are already null.
    this.target = null;

    // Nulling the activity's fields lets the view tree be collected even if the activity object
    // lives on.
    target.mAnchorIv = null;
    target.mAnchorNameTv = null;
    target.mSpeedTv = null;
    target.mInputEt = null;
    target.mTextSizeTv = null;
    target.mMusicNameTv = null;
    target.mPlayBtn = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mTagIv = null;
    target.mTTSPanel = null;
    target.mDelayPanel = null;
    target.delayView = null;
    target.mProgressTv = null;
    target.ttsLine = null;

    // Each listener captures the activity, so removing it stops the views from holding the
    // activity; the field is still non-null here only on the first call.
    viewMBackIv.setOnClickListener(null);
    viewMBackIv = null;
    viewMComposeTv.setOnClickListener(null);
    viewMComposeTv = null;
    viewMPlayTv.setOnClickListener(null);
    viewMPlayTv = null;
    viewMInsertTv.setOnClickListener(null);
    viewMInsertTv = null;
    viewMTryTv.setOnClickListener(null);
    viewMTryTv = null;
    viewMAnchorLl.setOnClickListener(null);
    viewMAnchorLl = null;
    viewMSpeedLl.setOnClickListener(null);
    viewMSpeedLl = null;
    viewMDeleteIv.setOnClickListener(null);
    viewMDeleteIv = null;
    viewMMusicLl.setOnClickListener(null);
    viewMMusicLl = null;
    viewMTitleTv.setOnClickListener(null);
    viewMTitleTv = null;
    viewMExampleLl.setOnClickListener(null);
    viewMExampleLl = null;
  }
}
