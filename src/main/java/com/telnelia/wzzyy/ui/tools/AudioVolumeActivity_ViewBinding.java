/*
 * Binds AudioVolumeActivity's annotated fields and handlers to views in its layout, and unbind
 * releases them. The constructor looks up each view by id, stores it in the target's field where
 * there is one, and routes clicks and grid item taps to the target's onClick and OnItemsClick.
 * Views that receive listeners are also kept here so unbind can remove those listeners. Bindings
 * must be made once and cleared once.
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

public class AudioVolumeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private AudioVolumeActivity target;

  /**
   * View references are kept only so unbind can detach their listeners.
   */
  private View viewAddRl;

  private View viewBackIv;

  private View viewChangeTv;

  private View viewVolumeGv;

  private View viewPlayTv;

  private View viewExportTv;

  @UiThread
  public AudioVolumeActivity_ViewBinding(AudioVolumeActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioVolumeActivity_ViewBinding(final AudioVolumeActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // Looked up once and then cast because this view both fills a field and gets a click listener.
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    viewAddRl = view;
    // ButterKnife's debouncing listener filters out rapid repeated clicks before calling the
    // shared onClick.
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
    view = Utils.findRequiredView(source, R.id.m_volume_gv, "field 'mVolumeGv' and method 'OnItemsClick'");
    target.mVolumeGv = Utils.castView(view, R.id.m_volume_gv, "field 'mVolumeGv'", GridView.class);
    viewVolumeGv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemsClick(position);
      }
    });
    // These four views have no fields; they are bound only to route clicks to onClick.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    viewChangeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "method 'onClick'");
    viewPlayTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    viewExportTv = view;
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
    AudioVolumeActivity target = this.target;
    // A second unbind fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the view fields so the activity no longer holds its views after unbinding.
    target.mTitleTv = null;
    target.mAddRl = null;
    target.mAnchorIv = null;
    target.mContentTv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mMediaRl = null;
    target.mVolumeGv = null;

    // Detaches each listener so the views no longer reference the target.
    viewAddRl.setOnClickListener(null);
    viewAddRl = null;
    ((AdapterView<?>) viewVolumeGv).setOnItemClickListener(null);
    viewVolumeGv = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewChangeTv.setOnClickListener(null);
    viewChangeTv = null;
    viewPlayTv.setOnClickListener(null);
    viewPlayTv = null;
    viewExportTv.setOnClickListener(null);
    viewExportTv = null;
  }
}
