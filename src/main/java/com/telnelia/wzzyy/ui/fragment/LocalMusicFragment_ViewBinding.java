/*
 * Binds LocalMusicFragment's fields to its layout's views and routes clicks on four views to its
 * onClick. The constructor looks up each required view by id, assigns the views the fragment keeps
 * as fields and attaches a debouncing listener. It keeps each clickable view so unbind can later
 * detach the listener and clear the fragment's fields.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class LocalMusicFragment_ViewBinding implements Unbinder {
  private LocalMusicFragment target;

  private View leftTvView;
  private View rightTvView;
  private View deleteLayoutView;
  private View searchLayoutView;

  @UiThread
  public LocalMusicFragment_ViewBinding(final LocalMusicFragment target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the id is absent or the view is of another type, so a
    // layout mismatch fails at bind time.
    target.mInputEt = Utils.findRequiredViewAsType(source,R.id.m_input_et,"field 'mInputEt'",EditText.class);
    target.mMusicLv = Utils.findRequiredViewAsType(source,R.id.m_music_lv,"field 'mMusicLv'",ListView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source,R.id.m_empty_ll,"field 'mEmptyLl'",LinearLayout.class);
    View leftTvView = Utils.findRequiredView(source,R.id.m_left_tv,"field 'mLeftTv' and method 'onClick'");
    target.mLeftTv = Utils.castView(leftTvView,R.id.m_left_tv,"field 'mLeftTv'",TextView.class);
    this.leftTvView = leftTvView;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // posted, so a double tap runs onClick once.
    leftTvView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick(p1);
      }
    });
    View rightTvView = Utils.findRequiredView(source,R.id.m_right_tv,"field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(rightTvView,R.id.m_right_tv,"field 'mRightTv'",TextView.class);
    this.rightTvView = rightTvView;
    rightTvView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick(p1);
      }
    });
    // The delete and search layouts have no field on the fragment; they are bound only for clicks.
    View deleteLayoutView = Utils.findRequiredView(source,R.id.m_delete_ll,"method 'onClick'");
    this.deleteLayoutView = deleteLayoutView;
    deleteLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick(p1);
      }
    });
    View searchLayoutView = Utils.findRequiredView(source,R.id.m_search_ll,"method 'onClick'");
    this.searchLayoutView = searchLayoutView;
    searchLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onClick(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMusicFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputEt = null;
    target.mMusicLv = null;
    target.mEmptyLl = null;
    target.mLeftTv = null;
    target.mRightTv = null;
    // Detaching the listeners drops the views' references to the anonymous listeners, which hold
    // the fragment.
    leftTvView.setOnClickListener(null);
    leftTvView = null;
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    deleteLayoutView.setOnClickListener(null);
    deleteLayoutView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
  }
}
