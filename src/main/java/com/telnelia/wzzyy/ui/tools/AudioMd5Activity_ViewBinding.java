/*
 * Binds AudioMd5Activity's layout views to its fields with Butter Knife and sends clicks on five
 * views to the activity's single OnClick method, which must tell them apart by view id. The
 * constructor looks each id up under the given root view and fails at once, naming the quoted
 * field, if a required view is absent or of the wrong type. The five clickable views are kept here
 * only so unbind can detach their listeners. unbind may run once, after which the activity's bound
 * fields are null.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;
import com.my.widget.GradientView;

public class AudioMd5Activity_ViewBinding implements Unbinder {
  private AudioMd5Activity activity;

  private View md5TvView;

  private View playImgView;

  private View confirmView;

  private View backView;

  private View addVideoView;

  @UiThread
  public AudioMd5Activity_ViewBinding(AudioMd5Activity activity) {
    // Binding against the window's decor view searches the whole activity hierarchy, so the
    // content view must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AudioMd5Activity_ViewBinding(final AudioMd5Activity activity, View source) {
    this.activity = activity;

    activity.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    activity.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    activity.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekBar'", SeekBar.class);
    activity.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mEndTimeTv'", TextView.class);
    activity.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'mCurrentTimeTv'", TextView.class);
    activity.mTvOldMD5 = Utils.findRequiredViewAsType(source, R.id.tv_old_md5, "field 'mTvOldMD5'", TextView.class);
    activity.mTvNewMD5 = Utils.findRequiredViewAsType(source, R.id.tv_new_md5, "field 'mTvNewMD5'", TextView.class);
    // Fetching a plain View first lets one reference be cast into the typed field and also receive
    // the click listener.
    View view = Utils.findRequiredView(source, R.id.m_md5_tv, "field 'mMd5Tv' and method 'OnClick'");
    activity.mMd5Tv = Utils.castView(view, R.id.m_md5_tv, "field 'mMd5Tv'", TextView.class);
    md5TvView = view;
    // Debouncing drops a further click that arrives before the previous one has finished
    // dispatching, so rapid taps do not run OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_img, "field 'mPlayImg' and method 'OnClick'");
    activity.mPlayImg = Utils.castView(view, R.id.play_img, "field 'mPlayImg'", ImageView.class);
    playImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'OnClick'");
    activity.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", GradientView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.OnClick(v);
      }
    });
    // The back and add-video views have no activity field; they are looked up only to attach the
    // listener and are kept for unbind.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'OnClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_video, "method 'OnClick'");
    addVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioMd5Activity target = this.activity;
    // A second unbind fails instead of running, since the views below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTitleTv = null;
    target.videoView = null;
    target.mSeekBar = null;
    target.mEndTimeTv = null;
    target.mCurrentTimeTv = null;
    target.mTvOldMD5 = null;
    target.mTvNewMD5 = null;
    target.mMd5Tv = null;
    target.mPlayImg = null;
    target.confirm = null;

    // Removing each listener drops the view's reference to the activity held by the anonymous
    // class.
    md5TvView.setOnClickListener(null);
    md5TvView = null;
    playImgView.setOnClickListener(null);
    playImgView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;
    addVideoView.setOnClickListener(null);
    addVideoView = null;
  }
}
