/*
 * Connects an OriginalFragment to its inflated layout. The constructor looks up five required
 * views and stores them in the fragment's fields, then attaches click listeners to three more
 * views, and all three forward to the fragment's onViewClicked. The three clickable views are kept
 * here so that unbind can detach their listeners later. unbind must come after construction and
 * may run only once; it clears the fragment's fields and removes the listeners.
 */
package com.telnelia.wzzyy.ui.ai;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.ui.view.BubbleSeekBar;

//AI原创
public class OriginalFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here means the bindings were already cleared.
   */
  private OriginalFragment target;

  private View historyView;

  private View copyView;

  private View createView;

  /**
   * Every lookup is required, so a layout missing any of these ids fails during construction
   * instead of leaving a null field in the fragment.
   */
  @UiThread
  public OriginalFragment_ViewBinding(final OriginalFragment target, View source) {
    this.target = target;

    View view;
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    target.mTagRv = Utils.findRequiredViewAsType(source, R.id.m_tag_rv, "field 'mTagRv'", RecyclerView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", BubbleSeekBar.class);
    target.mNumTv = Utils.findRequiredViewAsType(source, R.id.m_num_tv, "field 'mNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_history_tv, "method 'onViewClicked'");
    historyView = view;
    // The debouncing listener drops a rapid repeat click, so a quick double tap calls
    // onViewClicked once; the copy and create views below are wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_copy_tv, "method 'onViewClicked'");
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_create_tv, "method 'onViewClicked'");
    createView = view;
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
    OriginalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any field is touched, so a second call fails at the check above
    // instead of nulling fields twice.
    this.target = null;

    target.mInputEt = null;
    target.mSizeTv = null;
    target.mTagRv = null;
    target.seekbar = null;
    target.mNumTv = null;

    // Removing the listeners lets the views stop referencing the fragment through the anonymous
    // classes.
    historyView.setOnClickListener(null);
    historyView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    createView.setOnClickListener(null);
    createView = null;
  }
}
