/*
 * Connects AudioExtractActivity to its layout through ButterKnife. It fills the ten fields marked
 * @BindView and routes clicks on the four ids listed in its @OnClick to onClick(View).
 * Construction must come after the layout is set, and unbind reverses all of it, once.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.WaveCutView;

public class AudioExtractActivity_ViewBinding implements Unbinder {
  private AudioExtractActivity target;

  /**
   * view1 to view4 are kept only so that unbind can detach the click listeners.
   */
  private View view1;

  private View view2;

  private View view3;

  private View view4;

  @UiThread
  public AudioExtractActivity_ViewBinding(AudioExtractActivity target) {
    // Lookups start from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioExtractActivity_ViewBinding(final AudioExtractActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // add_media and play_img are each found once and serve both as a field and as a click source.
    view = Utils.findRequiredView(source, R.id.add_media, "field 'mAddMediaRl' and method 'onClick'");
    target.mAddMediaRl = Utils.castView(view, R.id.add_media, "field 'mAddMediaRl'", RelativeLayout.class);
    view1 = view;
    // Each listener forwards to the same target.onClick, which switches on the view id. The
    // debouncing base drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_img, "field 'mPlayImg' and method 'onClick'");
    target.mPlayImg = Utils.castView(view, R.id.play_img, "field 'mPlayImg'", ImageView.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mCurrentTimeTv'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mEndTimeTv'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'mResultTv'", TextView.class);
    target.mCutView = Utils.findRequiredViewAsType(source, R.id.m_cut_view, "field 'mCutView'", WaveCutView.class);
    target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'mPlayLl'", LinearLayout.class);
    // m_back_iv and export are bound for clicks only and get no activity field.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.export, "method 'onClick'");
    view4 = view;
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
    AudioExtractActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbind.
    target.mTitleTv = null;
    target.mAddMediaRl = null;
    target.mPlayImg = null;
    target.mCurrentTimeTv = null;
    target.mSeekBar = null;
    target.mEndTimeTv = null;
    target.videoView = null;
    target.mResultTv = null;
    target.mCutView = null;
    target.mPlayLl = null;

    // Each anonymous listener holds the activity, so detaching the listeners releases that
    // reference.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
  }
}
