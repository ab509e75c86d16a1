/*
 * Binds the folder fragment's FileSelectView field and sends taps on the next view to the
 * fragment's onClick(View); unbind clears the field and the listener and throws if it runs a
 * second time.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.fileselect.FileSelectView;

public class AllFolderFragment_ViewBinding implements Unbinder {
  private AllFolderFragment target;

  private View nextView;

  @UiThread
  public AllFolderFragment_ViewBinding(final AllFolderFragment target, View view) {
    this.target = target;

    target.mFolderLv = Utils.findRequiredViewAsType(view, R.id.m_folder_lv, "field 'mFolderLv'", FileSelectView.class);
    View view1;
    // The next view has no field on the fragment, and nextView keeps it only so unbind can remove
    // its listener.
    view1 = Utils.findRequiredView(view, R.id.m_next_tv, "method 'onClick'");
    nextView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed along so the fragment can branch on its id.
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AllFolderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFolderLv = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
