/*
 * Connects SaveDialog to its layout. The input box goes into mInputEt, and the confirm and cancel
 * views both call onViewClicked, which switches on id. unbind reverses this and may run only once.
 */
package com.telnelia.wzzyy.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class SaveDialog_ViewBinding implements Unbinder {
  private SaveDialog target;

  private View sureView;

  private View cancelView;

  @UiThread
  public SaveDialog_ViewBinding(SaveDialog target) {
    // Uses the window's decor view, which holds the views only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SaveDialog_ViewBinding(final SaveDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the input view is missing or is not an EditText.
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_sure_ll, "method 'onViewClicked'");
    sureView = view;
    // The debouncing listener drops quick repeat taps, lowering the chance that a double tap on
    // confirm inserts the record twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cancle_ll, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SaveDialog target = this.target;
    // A second unbind fails here because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputEt = null;

    // Removing the listeners stops late taps from reaching a dialog whose mInputEt is now null.
    sureView.setOnClickListener(null);
    sureView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
