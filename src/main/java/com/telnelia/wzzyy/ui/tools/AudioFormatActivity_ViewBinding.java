/*
 * Binds an AudioFormatActivity's views and click handlers from a view tree, and later releases
 * them. The constructor looks up each required view by id and stores it in the activity's fields.
 * It also attaches listeners that send taps to the activity's onClick and grid item taps to
 * OnItemsClick. The clickable views are also kept in this object so that unbind can remove their
 * listeners and clear the activity's fields. unbind can succeed only once per instance.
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

public class AudioFormatActivity_ViewBinding implements Unbinder {

  /**
   * Set by the constructor and nulled by unbind; a null value here is what makes a second unbind
   * throw.
   */
  private AudioFormatActivity target;

  /**
   * Kept only so unbind can detach the listener set on it; the same holds for the other view
   * fields below.
   */
  private View addView;

  private View formatGridView;

  private View backView;

  private View changeView;

  private View exportView;

  @UiThread
  public AudioFormatActivity_ViewBinding(AudioFormatActivity target) {
    // Searches the window's decor view, so every id must exist somewhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioFormatActivity_ViewBinding(final AudioFormatActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // Fetched once as a plain View so the same instance can be cast into mAddRl and also given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.m_add_rl, "field 'mAddRl' and method 'onClick'");
    target.mAddRl = Utils.castView(view, R.id.m_add_rl, "field 'mAddRl'", RelativeLayout.class);
    addView = view;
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
    // Only the clicked position reaches OnItemsClick; the parent, item view and row id are
    // dropped.
    view = Utils.findRequiredView(source, R.id.m_format_gv, "field 'mFormatGv' and method 'OnItemsClick'");
    target.mFormatGv = Utils.castView(view, R.id.m_format_gv, "field 'mFormatGv'", GridViewForScrollView.class);
    formatGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemsClick(position);
      }
    });
    // The back, change and export views have no field in the activity; they are looked up only to
    // receive the shared onClick handler.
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
    view = Utils.findRequiredView(source, R.id.m_export_tv, "method 'onClick'");
    exportView = view;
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
    AudioFormatActivity target = this.target;
    // Clearing target before nulling the fields means a repeated call fails here instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mAddRl = null;
    target.mAnchorIv = null;
    target.mContentTv = null;
    target.mAnchorTv = null;
    target.mDurationTv = null;
    target.mMediaRl = null;
    target.mFormatGv = null;

    addView.setOnClickListener(null);
    addView = null;
    ((AdapterView<?>) formatGridView).setOnItemClickListener(null);
    formatGridView = null;
    backView.setOnClickListener(null);
    backView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    exportView.setOnClickListener(null);
    exportView = null;
  }
}
