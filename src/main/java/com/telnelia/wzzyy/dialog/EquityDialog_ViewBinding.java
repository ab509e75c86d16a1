/*
 * Connects EquityDialog to its layout by placing the image view into the dialog's field and
 * sending clicks on the close view to its onClick. unbind undoes both. The one-argument
 * constructor searches the dialog window's decor view, so it only works after the layout has been
 * set.
 */
package com.telnelia.wzzyy.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class EquityDialog_ViewBinding implements Unbinder {
  private EquityDialog target;

  private View closeView;

  @UiThread
  public EquityDialog_ViewBinding(EquityDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EquityDialog_ViewBinding(final EquityDialog target, View source) {
    this.target = target;

    View view;
    // The required lookup throws, naming the field, if the id is missing or the view is not an
    // ImageView.
    target.showEquityPic = Utils.findRequiredViewAsType(source, R.id.show_equity_pic, "field 'showEquityPic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.dialog_equity_close, "method 'onClick'");
    closeView = view;
    // The debouncing listener drops rapid repeat taps, so dismiss is not triggered several times
    // in a burst.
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
    EquityDialog target = this.target;
    // A second unbind call fails here, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showEquityPic = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
