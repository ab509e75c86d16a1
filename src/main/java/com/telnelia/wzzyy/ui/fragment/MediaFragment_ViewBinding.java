/*
 * Connects a MediaFragment to its inflated layout. The constructor stores the required audio
 * ListView in mAudioLv and sends debounced clicks on the next button to the fragment's onClick.
 * unbind clears both and throws IllegalStateException on a second call, because target is already
 * null by then.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class MediaFragment_ViewBinding implements Unbinder {
  private MediaFragment target;

  /**
   * The fragment has no field for this button, so the binding keeps it here for unbind to remove
   * the listener.
   */
  private View nextView;

  @UiThread
  public MediaFragment_ViewBinding(final MediaFragment target, View source) {
    this.target = target;

    View view;
    target.mAudioLv = Utils.findRequiredViewAsType(source, R.id.m_audio_lv, "field 'mAudioLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
    nextView = view;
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
    MediaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioLv = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
