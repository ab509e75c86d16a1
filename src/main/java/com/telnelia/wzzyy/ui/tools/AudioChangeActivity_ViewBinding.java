/*
 * Connects AudioChangeActivity's layout to its fields and handlers. Each required view is found
 * under the given root, cast to its field type and stored on the activity. Click and item-click
 * listeners forward to onClick, OnSamplerClick, OnBitClick and OnSoundClick. The views that carry
 * listeners are kept in fields so unbind can detach every listener and null every bound field,
 * after which this binding cannot be used again.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.GridViewForScrollView;
import com.my.widget.RoundImageView;

public class AudioChangeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is what makes a second unbind call throw.
   */
  private AudioChangeActivity target;

  /**
   * These view references exist only so unbind can remove their listeners.
   */
  private View addView;

  private View samplerView;

  private View bitView;

  private View soundView;

  private View backView;

  private View changeView;

  private View playView;

  private View exportView;

  @UiThread
  public AudioChangeActivity_ViewBinding(AudioChangeActivity activity) {
    // Uses the window's decor view as the root, so the layout must already be set on the activity
    // before this constructor runs.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AudioChangeActivity_ViewBinding(final AudioChangeActivity activity, View source) {
    this.target = activity;

    activity.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    // The description string is used in the exception raised when the id is missing from the
    // layout. m_add_rl is both a bound field and a click source.
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    activity.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    addView = view;
    // With the debouncing listener, a further click on any debounced view is ignored until the
    // reset posted by the first click has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    activity.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    activity.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    activity.mDurationTv = Utils.findRequiredViewAsType(source, R.id.m_duration_tv, "field 'mDurationTv'", TextView.class);
    activity.mMediaRl = Utils.findRequiredViewAsType(source, R.id.m_media_rl, "field 'mMediaRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_sampler_gv, "field 'mSamplerGv' and method 'OnSamplerClick'");
    activity.mSamplerGv = Utils.castView(view, R.id.m_sampler_gv, "field 'mSamplerGv'", GridViewForScrollView.class);
    samplerView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        activity.OnSamplerClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_bit_gv, "field 'mBitGv' and method 'OnBitClick'");
    activity.mBitGv = Utils.castView(view, R.id.m_bit_gv, "field 'mBitGv'", GridViewForScrollView.class);
    bitView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        activity.OnBitClick(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sound_gv, "field 'mSoundGv' and method 'OnSoundClick'");
    activity.mSoundGv = Utils.castView(view, R.id.m_sound_gv, "field 'mSoundGv'", GridViewForScrollView.class);
    soundView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        activity.OnSoundClick(position);
      }
    });
    // Back, change, play and export are bound only for clicks, not as fields. All of them route
    // through onClick, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "method 'onClick'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioChangeActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means activity code that runs after unbind sees null instead of views
    // from the old layout.
    target.mTitleTv = null;
    target.mAddRl = null;
    target.mAnchorIv = null;
    target.mContentTv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mMediaRl = null;
    target.mSamplerGv = null;
    target.mBitGv = null;
    target.mSoundGv = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the activity.
    addView.setOnClickListener(null);
    addView = null;
    ((AdapterView<?>) samplerView).setOnItemClickListener(null);
    samplerView = null;
    ((AdapterView<?>) bitView).setOnItemClickListener(null);
    bitView = null;
    ((AdapterView<?>) soundView).setOnItemClickListener(null);
    soundView = null;
    backView.setOnClickListener(null);
    backView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    playView.setOnClickListener(null);
    playView = null;
    exportView.setOnClickListener(null);
    exportView = null;
  }
}
