/*
 * Binds TaskCenterActivity's view fields to their layout ids and routes clicks on the video,
 * invite, VIP, back and WeChat views to onViewClicked. The views that get listeners are kept in
 * fields so that unbind can detach them later. unbind clears the target's view fields and these
 * listeners, and can run only once.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.ProgressWheel;

public class TaskCenterActivity_ViewBinding implements Unbinder {
  private TaskCenterActivity target;

  private View videoLayoutView;

  private View inviteLayoutView;

  private View vipLayoutView;

  private View backIconView;

  private View wechatLayoutView;

  @UiThread
  public TaskCenterActivity_ViewBinding(TaskCenterActivity target) {
    // Looks the views up in the window's decor view, so the activity's content must already be set
    // before this constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskCenterActivity_ViewBinding(final TaskCenterActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is missing or the view has the wrong type. The
    // description string names the field that could not be bound.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mRootRl = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mRootRl'", RelativeLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mCoinsNumTv = Utils.findRequiredViewAsType(source, R.id.m_coins_num_tv, "field 'mCoinsNumTv'", TextView.class);
    target.mVideoRewardTv = Utils.findRequiredViewAsType(source, R.id.m_video_reward_tv, "field 'mVideoRewardTv'", TextView.class);
    target.mVideoTv = Utils.findRequiredViewAsType(source, R.id.m_video_tv, "field 'mVideoTv'", TextView.class);
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", ProgressWheel.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_video_ll, "field 'mVideoLl' and method 'onViewClicked'");
    target.mVideoLl = Utils.castView(view, R.id.m_video_ll, "field 'mVideoLl'", RelativeLayout.class);
    videoLayoutView = view;
    // DebouncingOnClickListener ignores repeat taps that arrive before its earlier click has been
    // handled, so a double tap cannot start two ads or two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVideoLine = Utils.findRequiredView(source, R.id.m_video_line, "field 'mVideoLine'");
    target.mDays = Utils.findRequiredViewAsType(source, R.id.m_days_tv, "field 'mDays'", TextView.class);
    target.mSignGv = Utils.findRequiredViewAsType(source, R.id.m_sign_gv, "field 'mSignGv'", GridView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_invite_rl, "field 'mInviteRl' and method 'onViewClicked'");
    target.mInviteRl = Utils.castView(view, R.id.m_invite_rl, "field 'mInviteRl'", RelativeLayout.class);
    inviteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVipLine = Utils.findRequiredView(source, R.id.m_vip_line, "field 'mVipLine'");
    view = Utils.findRequiredView(source, R.id.m_vip_rl, "field 'mVipRl' and method 'onViewClicked'");
    target.mVipRl = Utils.castView(view, R.id.m_vip_rl, "field 'mVipRl'", RelativeLayout.class);
    vipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back and WeChat views have no activity field. Only their listener is attached, and the
    // view is kept here so it can be detached later.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_wechat_rl, "method 'onViewClicked'");
    wechatLayoutView = view;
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
    TaskCenterActivity target = this.target;
    // A second call finds target already cleared and throws instead of failing on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mRootRl = null;
    target.mTitleTv = null;
    target.mCoinsNumTv = null;
    target.mVideoRewardTv = null;
    target.mVideoTv = null;
    target.mProgressWheel = null;
    target.mLoadingLayout = null;
    target.mVideoLl = null;
    target.mVideoLine = null;
    target.mDays = null;
    target.mSignGv = null;
    target.mTipTv = null;
    target.mInviteRl = null;
    target.mVipLine = null;
    target.mVipRl = null;

    // Removing the listeners drops their references to the activity. The view references are then
    // cleared as well.
    videoLayoutView.setOnClickListener(null);
    videoLayoutView = null;
    inviteLayoutView.setOnClickListener(null);
    inviteLayoutView = null;
    vipLayoutView.setOnClickListener(null);
    vipLayoutView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;
    wechatLayoutView.setOnClickListener(null);
    wechatLayoutView = null;
  }
}
