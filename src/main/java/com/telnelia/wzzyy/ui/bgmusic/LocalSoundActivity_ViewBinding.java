/*
 * Binds the LocalSoundActivity layout's title, input field, list, and empty and loading panels to
 * the activity's fields. Clicks on the back and search views go to its onClick method. unbind
 * reverses this once, nulling those fields and detaching both listeners.
 */
package com.telnelia.wzzyy.ui.bgmusic;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;

public class LocalSoundActivity_ViewBinding implements Unbinder {
  private LocalSoundActivity target;

  /**
   * Kept only so that unbind can remove their listeners; the activity has no fields for these two
   * views.
   */
  private View backIv;

  private View searchLl;

  @UiThread
  public LocalSoundActivity_ViewBinding(LocalSoundActivity target) {
    // Defaults the search root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalSoundActivity_ViewBinding(final LocalSoundActivity target, View source) {
    this.target = target;

    View view;
    // Each field lookup throws if the id is missing under source or the view is not of the given
    // class.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    target.mLocalLv = Utils.findRequiredViewAsType(source, R.id.m_local_lv, "field 'mLocalLv'", ListView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    target.mLoadingLl = Utils.findRequiredViewAsType(source, R.id.m_loading_ll, "field 'mLoadingLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIv = view;
    // Both views call the same onClick, so the activity must branch on the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }});
    view = Utils.findRequiredView(source, R.id.m_search_ll, "method 'onClick'");
    searchLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }});
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalSoundActivity target = this.target;
    // A second unbind call fails here, because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mInputEt = null;
    target.mLocalLv = null;
    target.mEmptyLl = null;
    target.mLoadingLl = null;

    // Detaching the listeners releases their captured references to the activity.
    backIv.setOnClickListener(null);
    backIv = null;
    searchLl.setOnClickListener(null);
    searchLl = null;
  }
}
