/*
 * Binds the views of a HomeFragment2 layout to that fragment's fields and routes their clicks to
 * it, in the manner of ButterKnife. The constructor looks up each view by id in the given source
 * view and stores it on the target. For the seventeen clickable views it also keeps its own
 * reference and installs a debouncing listener. Every one of those listeners forwards the clicked
 * View to the same target.onViewClicked method. unbind must run at most once after construction.
 * It nulls every target field, detaches every listener and clears this binding's own references,
 * so the views no longer reach the fragment.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.DelayTimeView;

public class HomeFragment2_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null value means the bindings were already
   * cleared, and unbind checks for that.
   */
  private HomeFragment2 target;

  /**
   * Private view references such as this one exist only so unbind can remove the click listener
   * later. Some of them also back a field on the target, and some do not.
   */
  private View helpTvView;

  private View musicLlView;

  private View speedLlView;

  private View playTvView;

  private View composeTvView;

  /**
   * From here to pauseTvView, the views have no matching field on the target. This binding holds
   * the only reference to them, which it uses to detach their listeners.
   */
  private View earnTvView;

  private View pickUpTvView;

  private View wycTvView;

  private View singleTvView;

  private View polyphonicLlView;

  private View deleteTvView;

  private View tryTvView;

  private View insertTvView;

  private View txtTvView;

  private View promotionLlView;

  private View emotionalSelectionLlView;

  private View pauseTvView;
  /**
   * Runs on the UI thread and does every lookup eagerly in source. Utils.findRequiredView and
   * findRequiredViewAsType throw an IllegalStateException naming the field or method if an id is
   * missing, so a layout without any of these ids fails here rather than on first use. The quoted
   * strings are used only in those error messages.
   */
  @UiThread
  public HomeFragment2_ViewBinding(final HomeFragment2 target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", ConstraintLayout.class);
    View view;
    // Views that are both a field and a click target take two steps. The untyped view is found
    // once and kept for unbind, and castView then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.m_help_tv, "field 'mHelpTv' and method 'onViewClicked'");
    target.mHelpTv = Utils.castView(view, R.id.m_help_tv, "field 'mHelpTv'", ImageView.class);
    helpTvView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive while a click is still being
    // handled. Its doClick hands the clicked view to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The target is the final constructor parameter, not this.target. The listener therefore
        // still reaches the fragment even after unbind nulls the field, until the listener itself
        // is removed.
        target.onViewClicked(v);
      }
    });
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.m_progress_tv, "field 'mProgressTv'", TextView.class);
    // delayView is looked up by R.id.pause and must be a DelayTimeView. The separate clickable
    // view at R.id.pause_tv is bound further down.
    target.delayView = Utils.findRequiredViewAsType(source, R.id.pause, "field 'delayView'", DelayTimeView.class);
    target.delayLayout = Utils.findRequiredViewAsType(source, R.id.delay_layout, "field 'delayLayout'", RelativeLayout.class);
    target.mDelayPanel = Utils.findRequiredViewAsType(source, R.id.delay_panel, "field 'mDelayPanel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_music_ll, "field 'mMusicLl' and method 'onViewClicked'");
    target.mMusicLl = Utils.castView(view, R.id.m_music_ll, "field 'mMusicLl'", LinearLayout.class);
    musicLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.m_music_name_tv, "field 'mMusicNameTv'", TextView.class);
    target.emotional_selection_tv = Utils.findRequiredViewAsType(source, R.id.emotional_selection_tv, "field 'emotional_selection_tv'", TextView.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.m_speed_tv, "field 'mSpeedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_speed_ll, "field 'mSpeedLl' and method 'onViewClicked'");
    target.mSpeedLl = Utils.castView(view, R.id.m_speed_ll, "field 'mSpeedLl'", LinearLayout.class);
    speedLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_tv, "field 'mPlayTv' and method 'onViewClicked'");
    target.mPlayTv = Utils.castView(view, R.id.m_play_tv, "field 'mPlayTv'", TextView.class);
    playTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mProhibitTv = Utils.findRequiredViewAsType(source, R.id.prohibit_tv, "field 'mProhibitTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_compose_tv, "field 'm_compose_tv' and method 'onViewClicked'");
    target.m_compose_tv = Utils.castView(view, R.id.m_compose_tv, "field 'm_compose_tv'", TextView.class);
    composeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTTSPanel = Utils.findRequiredViewAsType(source, R.id.tts_panel, "field 'mTTSPanel'", LinearLayout.class);
    // Bound without a type check, so mRoot is typed only as a plain View.
    target.mRoot = Utils.findRequiredView(source, R.id.root_view, "field 'mRoot'");
    target.mAnchorGv = Utils.findRequiredViewAsType(source, R.id.anchor_gv, "field 'mAnchorGv'", GridView.class);
    // The description mentions only the method, because this view is not assigned to any target
    // field.
    view = Utils.findRequiredView(source, R.id.m_earn_tv, "method 'onViewClicked'");
    earnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_pick_up_tv, "method 'onViewClicked'");
    pickUpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_wyc_tv, "method 'onViewClicked'");
    wycTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_single_tv, "method 'onViewClicked'");
    singleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_polyphonic_ll, "method 'onViewClicked'");
    polyphonicLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_delete_tv, "method 'onViewClicked'");
    deleteTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_try_tv, "method 'onViewClicked'");
    tryTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_insert_tv, "method 'onViewClicked'");
    insertTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_txt_tv, "method 'onViewClicked'");
    txtTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.promotion_ll, "method 'onViewClicked'");
    promotionLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.emotional_selection_ll, "method 'onViewClicked'");
    emotionalSelectionLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last click target. Its reference goes only into pauseTvView.
    view = Utils.findRequiredView(source, R.id.pause_tv, "method 'onViewClicked'");
    pauseTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment2 target = this.target;
    // A second unbind call, or a call after a failed construction left target unset, throws here
    // before anything else is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first, so the guard above rejects any later call.
    this.target = null;

    // Nulling the fragment's view fields lets the detached view hierarchy be collected while the
    // fragment object lives on. Fields then read as null until a new binding is made.
    target.mRootLl = null;
    target.mHelpTv = null;
    target.mInputEt = null;
    target.mSizeTv = null;
    target.mProgressTv = null;
    target.delayView = null;
    target.delayLayout = null;
    target.mDelayPanel = null;
    target.mMusicLl = null;
    target.mMusicNameTv = null;
    target.emotional_selection_tv = null;
    target.mSpeedTv = null;
    target.mSpeedLl = null;
    target.mPlayTv = null;
    target.mProhibitTv = null;
    target.m_compose_tv = null;
    target.mTTSPanel = null;
    target.mRoot = null;
    target.mAnchorGv = null;

    // Each listener is removed before the reference is dropped, in the same order as in the
    // constructor. These calls assume the constructor completed, because a partly built binding
    // would leave some of these references null.
    helpTvView.setOnClickListener(null);
    helpTvView = null;
    musicLlView.setOnClickListener(null);
    musicLlView = null;
    speedLlView.setOnClickListener(null);
    speedLlView = null;
    playTvView.setOnClickListener(null);
    playTvView = null;
    composeTvView.setOnClickListener(null);
    composeTvView = null;
    earnTvView.setOnClickListener(null);
    earnTvView = null;
    pickUpTvView.setOnClickListener(null);
    pickUpTvView = null;
    wycTvView.setOnClickListener(null);
    wycTvView = null;
    singleTvView.setOnClickListener(null);
    singleTvView = null;
    polyphonicLlView.setOnClickListener(null);
    polyphonicLlView = null;
    deleteTvView.setOnClickListener(null);
    deleteTvView = null;
    tryTvView.setOnClickListener(null);
    tryTvView = null;
    insertTvView.setOnClickListener(null);
    insertTvView = null;
    txtTvView.setOnClickListener(null);
    txtTvView = null;
    promotionLlView.setOnClickListener(null);
    promotionLlView = null;
    emotionalSelectionLlView.setOnClickListener(null);
    emotionalSelectionLlView = null;
    pauseTvView.setOnClickListener(null);
    pauseTvView = null;
  }
}
