/*
 * Wires the fragment's six view fields and its onClick handler to views in an inflated layout, and
 * undoes that wiring in unbind. The constructor looks up each view by id as required and casts the
 * typed ones. Four clickable views get a listener that forwards to target.onClick. unbind may run
 * only once per instance, clearing those fields and listeners.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class ExtractCopyTxtFragment_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind, which then uses it to detect a second call.
   */
  private ExtractCopyTxtFragment target;

  /**
   * Each clickable view is kept so that unbind can detach its listener.
   */
  private View viewAddLl;

  private View viewChoiceLl;

  private View viewSureTv;

  private View viewClearTxtLl;

  @UiThread
  public ExtractCopyTxtFragment_ViewBinding(final ExtractCopyTxtFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is absent, and the quoted text names the binding in the
    // error.
    target.mResultEt = Utils.findRequiredViewAsType(source, R.id.m_result_et, "field 'mResultEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_add_ll, "field 'mAddLl' and method 'onClick'");
    target.mAddLl = Utils.castView(view, R.id.m_add_ll, "field 'mAddLl'", LinearLayout.class);
    viewAddLl = view;
    // ButterKnife's debouncing listener drops a click that comes in quick succession after
    // another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_choice_ll, "field 'mChoiceLl' and method 'onClick'");
    target.mChoiceLl = Utils.castView(view, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
    viewChoiceLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mChoiceIv = Utils.findRequiredViewAsType(source, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    // The clear and confirm views are bound only for clicks, so no fragment field is set for them.
    view = Utils.findRequiredView(source, R.id.m_clear_txt_ll, "method 'onClick'");
    viewClearTxtLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
    viewSureTv = view;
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
    ExtractCopyTxtFragment target = this.target;
    // A second call fails here, before anything else is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResultEt = null;
    target.mAddLl = null;
    target.mChoiceLl = null;
    target.mChoiceIv = null;
    target.mNameTv = null;
    target.mTimeTv = null;

    // Removing the listeners stops the views from holding the anonymous classes that capture
    // target.
    viewAddLl.setOnClickListener(null);
    viewAddLl = null;
    viewChoiceLl.setOnClickListener(null);
    viewChoiceLl = null;
    viewClearTxtLl.setOnClickListener(null);
    viewClearTxtLl = null;
    viewSureTv.setOnClickListener(null);
    viewSureTv = null;
  }
}
