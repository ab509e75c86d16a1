/*
 * Binds WorkSelectFragment's list view and routes clicks on the next button to its onClick through
 * a debouncing listener. The button view is kept only so unbind can remove that listener; unbind
 * then clears both references and may run once.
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

public class WorkSelectFragment_ViewBinding implements Unbinder {
  private WorkSelectFragment target;

  private View nextView;

  @UiThread
  public WorkSelectFragment_ViewBinding(final WorkSelectFragment target, View source) {
    this.target = target;

    View view;
    target.mAudioLv = Utils.findRequiredViewAsType(source, R.id.m_audio_lv, "field 'mAudioLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAudioLv = null;

    // The listener goes before the reference is dropped, so later clicks no longer reach the
    // unbound fragment.
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
