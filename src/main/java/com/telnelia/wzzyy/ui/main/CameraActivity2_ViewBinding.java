/*
 * Binds the camera screen's views into CameraActivity2 through ButterKnife. The constructor finds
 * the preview FrameLayout and five ImageView buttons inside a source view and stores them in the
 * activity's fields. It also routes each button's clicks to the one onViewClicked handler, which
 * tells buttons apart by the clicked view's id. unbind runs once after construction and clears the
 * activity fields and listeners, so the binding no longer holds the activity's views.
 */
package com.telnelia.wzzyy.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;

public class CameraActivity2_ViewBinding implements Unbinder {
  private CameraActivity2 target;

  /**
   * Each of these five fields keeps a clickable view only so unbind can remove its listener and
   * drop the reference; the constructor sets them and unbind nulls them.
   */
  private View viewAlbum;

  private View viewTakePhoto;

  private View viewLight;

  private View viewCancel;

  private View viewSure;

  @UiThread
  public CameraActivity2_ViewBinding(CameraActivity2 target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity2_ViewBinding(final CameraActivity2 target, View source) {
    this.target = target;

    View view;
    target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.camera_preview_layout, "field 'mPreviewLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.album_button, "field 'mAlbumIv' and method 'onViewClicked'");
    target.mAlbumIv = Utils.castView(view, R.id.album_button, "field 'mAlbumIv'", ImageView.class);
    viewAlbum = view;
    // The debouncing listener drops a repeat click that arrives before it re-enables itself, so a
    // rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo_button, "field 'mTakePhotoIv' and method 'onViewClicked'");
    target.mTakePhotoIv = Utils.castView(view, R.id.take_photo_button, "field 'mTakePhotoIv'", ImageView.class);
    viewTakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.light_button, "field 'mLightIv' and method 'onViewClicked'");
    target.mLightIv = Utils.castView(view, R.id.light_button, "field 'mLightIv'", ImageView.class);
    viewLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cancle_iv, "field 'mCancleIv' and method 'onViewClicked'");
    target.mCancleIv = Utils.castView(view, R.id.m_cancle_iv, "field 'mCancleIv'", ImageView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_iv, "field 'mSureIv' and method 'onViewClicked'");
    target.mSureIv = Utils.castView(view, R.id.m_sure_iv, "field 'mSureIv'", ImageView.class);
    viewSure = view;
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
    CameraActivity2 target = this.target;
    // A second unbind call lands here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewLayout = null;
    target.mAlbumIv = null;
    target.mTakePhotoIv = null;
    target.mLightIv = null;
    target.mCancleIv = null;
    target.mSureIv = null;

    // Clearing each listener releases the anonymous listener, which captured the activity through
    // the final target parameter.
    viewAlbum.setOnClickListener(null);
    viewAlbum = null;
    viewTakePhoto.setOnClickListener(null);
    viewTakePhoto = null;
    viewLight.setOnClickListener(null);
    viewLight = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSure.setOnClickListener(null);
    viewSure = null;
  }
}
