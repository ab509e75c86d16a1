/*
 * Binds the views of the PlayActivity2 screen into the activity's fields and sends seven clickable
 * views (back, share, edit, loop, export, play, send) to the activity's single onClick handler,
 * using Butter Knife's helpers. The constructor looks up each required view by id under a root
 * view and casts it to its field's type. It also keeps each clickable view in a field of its own,
 * so that unbind can later detach that view's listener. unbind runs at most once after
 * construction: it nulls the activity's view fields and the listeners, and a second call throws.
 */
package com.telnelia.wzzyy.ui.play;

import android.view.View;
import android.widget.EditText;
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
import com.telnelia.wzzyy.ui.view.LyricView;
import com.my.widget.ListViewForScrollView;
import com.my.widget.RoundImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PlayActivity2_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null in unbind, and that null is how a repeated unbind is
   * detected.
   */
  private PlayActivity2 target;

  /**
   * These seven fields exist only so unbind can clear listeners. The send button is held here
   * alone, with no matching field on the activity.
   */
  private View backButton;

  private View shareButton;

  private View editButton;

  private View loopButton;

  private View exportButton;

  private View playButton;

  private View sendButton;

  @UiThread
  public PlayActivity2_ViewBinding(PlayActivity2 activity) {
    // Uses the window's decor view as the search root, so the lookups below succeed only once the
    // activity's layout is in place.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public PlayActivity2_ViewBinding(final PlayActivity2 activity, View source) {
    this.target = activity;

    View view;
    // The "Required" helpers throw IllegalStateException when an id is missing or the view has the
    // wrong type. The quoted field description is used only in that error message.
    activity.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", RelativeLayout.class);
    activity.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    activity.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    activity.mTitleLl = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLl'", RelativeLayout.class);
    // For a clickable view the view is looked up once, cast for the activity field, and kept for
    // unbind. Only then is the debouncing listener attached, which drops rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "field 'mBackIv' and method 'onClick'");
    activity.mBackIv = Utils.castView(view, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor calls the same onClick, so the activity must tell the
        // buttons apart by the id of v.
        activity.onClick(v);
      }
    });
    activity.mFaceIv = Utils.findRequiredViewAsType(source, R.id.m_face_iv, "field 'mFaceIv'", RoundImageView.class);
    activity.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_share_iv, "field 'mShareIv' and method 'onClick'");
    activity.mShareIv = Utils.castView(view, R.id.m_share_iv, "field 'mShareIv'", ImageView.class);
    shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_edit_iv, "field 'mEditIv' and method 'onClick'");
    activity.mEditIv = Utils.castView(view, R.id.m_edit_iv, "field 'mEditIv'", ImageView.class);
    editButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.mLrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'mLrcView'", LyricView.class);
    // The loop view is bound as a plain View, with no cast and no type check.
    activity.loop = Utils.findRequiredView(source, R.id.loop, "field 'loop'");
    activity.mLoopTv = Utils.findRequiredViewAsType(source, R.id.m_loop_tv, "field 'mLoopTv'", TextView.class);
    activity.mLoopIv = Utils.findRequiredViewAsType(source, R.id.m_loop_iv, "field 'mLoopIv'", ImageView.class);
    // The listener is attached to the loop container rather than to its icon or text. A tap on
    // either child therefore reaches onClick only if the child does not consume the click itself.
    view = Utils.findRequiredView(source, R.id.m_loop_ll, "field 'mLoopLl' and method 'onClick'");
    activity.mLoopLl = Utils.castView(view, R.id.m_loop_ll, "field 'mLoopLl'", LinearLayout.class);
    loopButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_export_ll, "field 'mExportLl' and method 'onClick'");
    activity.mExportLl = Utils.castView(view, R.id.m_export_ll, "field 'mExportLl'", LinearLayout.class);
    exportButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_play_iv, "field 'mPlayIv' and method 'onClick'");
    activity.mPlayIv = Utils.castView(view, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    playButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.mPlayBar = Utils.findRequiredViewAsType(source, R.id.dur_bar, "field 'mPlayBar'", SeekBar.class);
    activity.mCurDurTv = Utils.findRequiredViewAsType(source, R.id.played_dur, "field 'mCurDurTv'", TextView.class);
    activity.mTotalDurTv = Utils.findRequiredViewAsType(source, R.id.total_dur, "field 'mTotalDurTv'", TextView.class);
    activity.mWorksLl = Utils.findRequiredViewAsType(source, R.id.m_works_ll, "field 'mWorksLl'", LinearLayout.class);
    activity.mWorksIv = Utils.findRequiredViewAsType(source, R.id.m_works_iv, "field 'mWorksIv'", RoundImageView.class);
    activity.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    activity.mNumTv = Utils.findRequiredViewAsType(source, R.id.m_num_tv, "field 'mNumTv'", TextView.class);
    activity.mWorkLv = Utils.findRequiredViewAsType(source, R.id.m_work_lv, "field 'mWorkLv'", ListViewForScrollView.class);
    activity.mMoreTv = Utils.findRequiredViewAsType(source, R.id.m_more_tv, "field 'mMoreTv'", TextView.class);
    activity.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    activity.mCommentLv = Utils.findRequiredViewAsType(source, R.id.m_comment_lv, "field 'mCommentLv'", ListViewForScrollView.class);
    activity.mCommentLl = Utils.findRequiredViewAsType(source, R.id.m_comment_ll, "field 'mCommentLl'", LinearLayout.class);
    activity.mReplyLl = Utils.findRequiredViewAsType(source, R.id.m_reply_ll, "field 'mReplyLl'", LinearLayout.class);
    activity.mReplyEt = Utils.findRequiredViewAsType(source, R.id.m_reply_et, "field 'mReplyEt'", EditText.class);
    activity.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    activity.mEmplyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmplyLl'", LinearLayout.class);
    activity.commentLine = Utils.findRequiredView(source, R.id.comment_line, "field 'commentLine'");
    // The send button is looked up only to attach the listener. No activity field receives it.
    view = Utils.findRequiredView(source, R.id.m_send_btn, "method 'onClick'");
    sendButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the nulling below can still
    // reach the activity.
    PlayActivity2 target = this.target;
    // A second unbind call fails fast here instead of running into null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the view fields lets the views be collected while the activity itself lives on. Any
    // activity code that runs after unbind will see null here.
    target.mRoot = null;
    target.mTitleTv = null;
    target.mRootLl = null;
    target.mTitleLl = null;
    target.mBackIv = null;
    target.mFaceIv = null;
    target.mAnchorNameTv = null;
    target.mShareIv = null;
    target.mEditIv = null;
    target.mLrcView = null;
    target.loop = null;
    target.mLoopTv = null;
    target.mLoopIv = null;
    target.mLoopLl = null;
    target.mExportLl = null;
    target.mPlayIv = null;
    target.mPlayBar = null;
    target.mCurDurTv = null;
    target.mTotalDurTv = null;
    target.mWorksLl = null;
    target.mWorksIv = null;
    target.mNameTv = null;
    target.mNumTv = null;
    target.mWorkLv = null;
    target.mMoreTv = null;
    target.line = null;
    target.mCommentLv = null;
    target.mCommentLl = null;
    target.mReplyLl = null;
    target.mReplyEt = null;
    target.refreshLayout = null;
    target.mEmplyLl = null;
    target.commentLine = null;

    // Removing the listeners drops the anonymous listeners, each of which holds the activity. Each
    // of the seven fields was set in the constructor, so none is null on the first unbind.
    backButton.setOnClickListener(null);
    backButton = null;
    shareButton.setOnClickListener(null);
    shareButton = null;
    editButton.setOnClickListener(null);
    editButton = null;
    loopButton.setOnClickListener(null);
    loopButton = null;
    exportButton.setOnClickListener(null);
    exportButton = null;
    playButton.setOnClickListener(null);
    playButton = null;
    sendButton.setOnClickListener(null);
    sendButton = null;
  }
}
