/*
 * Connects AudioCutActivity to its layout through ButterKnife. The constructor looks up nine views
 * by id and stores them in the activity's fields. It also attaches a click listener to five views,
 * and all five forward to the activity's single onClick(View). unbind reverses this by clearing
 * the fields and the listeners, and it can be called only once.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.RoundImageView;
import com.my.widget.WaveCutView;

public class AudioCutActivity_ViewBinding implements Unbinder {
  private AudioCutActivity target;

  /**
   * view1 to view5 keep the clickable views only so that unbind can detach their listeners; the
   * activity's own fields are cleared separately.
   */
  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  @UiThread
  public AudioCutActivity_ViewBinding(AudioCutActivity target) {
    // With no view given, every lookup starts from the window's decor view, so the activity's
    // content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioCutActivity_ViewBinding(final AudioCutActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing or the view has another type. The quoted
    // text names the member in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // m_add_rl is fetched once and serves both as the mAddRl field and as a click source.
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    view1 = view;
    // Every listener forwards to the same target.onClick, which must tell the views apart by their
    // id. The debouncing base drops rapid repeat taps.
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
    target.cutView = Utils.findRequiredViewAsType(source, R.id.m_cut_view, "field 'cutView'", WaveCutView.class);
    target.mCutTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mCutTimeTv'", TextView.class);
    // Views bound only for clicks get no activity field, so view2 to view5 are their sole
    // references here.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "method 'onClick'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    view5 = view;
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
    AudioCutActivity target = this.target;
    // target is nulled before anything else, so a second unbind call fails here rather than
    // touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mAddRl = null;
    target.mAnchorIv = null;
    target.mContentTv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mMediaRl = null;
    target.cutView = null;
    target.mCutTimeTv = null;

    // Removing the listeners drops the anonymous instances, each of which holds the activity.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
  }
}
