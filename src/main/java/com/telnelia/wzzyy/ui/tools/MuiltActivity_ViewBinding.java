/*
 * Binds the views of the MuiltActivity layout into that activity's fields and sends clicks on
 * eight views to its onViewClicked method, using ButterKnife's lookup helpers. The constructor
 * looks up every view once from a source view and keeps the clickable ones in its own fields.
 * Later, unbind clears the activity's fields, detaches those listeners and refuses a second call.
 * The activity must therefore have its content laid out before construction, and unbind may be
 * called at most once.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.DelayTimeView;

public class MuiltActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private MuiltActivity target;

  /**
   * Clickable views are kept here as well as on the target so unbind can remove their listeners;
   * five of them have no matching field on the activity.
   */
  private View musicLlView;

  private View playBtnView;

  private View composeTvView;

  private View backIvView;

  private View playView;

  private View insertTvView;

  private View addAnchorLlView;

  private View speedLlView;

  @UiThread
  public MuiltActivity_ViewBinding(MuiltActivity target) {
    // Searches the whole window from the decor view, so setContentView must already have run or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MuiltActivity_ViewBinding(final MuiltActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the id
    // is absent from source, so a layout missing any of these ids fails here instead of leaving a
    // null field.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mMultiLv = Utils.findRequiredViewAsType(source, R.id.m_multi_lv, "field 'mMultiLv'", ListView.class);
    View view;
    // The view is fetched once and cast separately so the same instance both fills the activity
    // field and receives the click listener.
    view = Utils.findRequiredView(source, R.id.m_music_ll, "field 'mMusicLl' and method 'onViewClicked'");
    target.mMusicLl = Utils.castView(view, R.id.m_music_ll, "field 'mMusicLl'", LinearLayout.class);
    musicLlView = view;
    // Every listener forwards to the single onViewClicked, so that method must tell the views
    // apart by the view it receives, for example by its id. DebouncingOnClickListener ignores
    // further clicks until it re-enables itself, so a quick double tap causes one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.m_music_name_tv, "field 'mMusicNameTv'", TextView.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.m_speed_tv, "field 'mSpeedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onViewClicked'");
    target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", TextView.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.delayView = Utils.findRequiredViewAsType(source, R.id.delay, "field 'delayView'", DelayTimeView.class);
    view = Utils.findRequiredView(source, R.id.m_compose_tv, "field 'm_compose_tv' and method 'onViewClicked'");
    target.m_compose_tv = Utils.castView(view, R.id.m_compose_tv, "field 'm_compose_tv'", TextView.class);
    composeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDelayPanel = Utils.findRequiredViewAsType(source, R.id.delay_panel, "field 'mDelayPanel'", LinearLayout.class);
    target.mTTSPanel = Utils.findRequiredViewAsType(source, R.id.tts_panel, "field 'mTTSPanel'", LinearLayout.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.m_progress_tv, "field 'mProgressTv'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    // Bound for clicks only; the activity holds no field for this view.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play, "method 'onViewClicked'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_insert_tv, "method 'onViewClicked'");
    insertTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_add_anchor_ll, "method 'onViewClicked'");
    addAnchorLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_speed_ll, "method 'onViewClicked'");
    speedLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MuiltActivity target = this.target;
    // A second unbind finds target already null and throws rather than touching fields that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from keeping destroyed views reachable after
    // unbinding.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mMultiLv = null;
    target.mMusicLl = null;
    target.mMusicNameTv = null;
    target.mSpeedTv = null;
    target.mPlayBtn = null;
    target.delayView = null;
    target.m_compose_tv = null;
    target.mDelayPanel = null;
    target.mTTSPanel = null;
    target.mProgressTv = null;
    target.mRootView = null;

    // Removing each listener drops the anonymous listener's hold on the target, and nulling the
    // field means this object no longer reaches the view.
    musicLlView.setOnClickListener(null);
    musicLlView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    composeTvView.setOnClickListener(null);
    composeTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    playView.setOnClickListener(null);
    playView = null;
    insertTvView.setOnClickListener(null);
    insertTvView = null;
    addAnchorLlView.setOnClickListener(null);
    addAnchorLlView = null;
    speedLlView.setOnClickListener(null);
    speedLlView = null;
  }
}
