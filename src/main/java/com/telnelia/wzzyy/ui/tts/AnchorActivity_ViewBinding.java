/*
 * Connects AnchorActivity's annotated fields and handlers to its layout. The constructor looks up
 * each view under the given root, stores it on the activity and installs listeners, and unbind
 * reverses this. The one-argument constructor uses the window's decor view as the root.
 */
package com.telnelia.wzzyy.ui.tts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class AnchorActivity_ViewBinding implements Unbinder {
  private AnchorActivity target;

  private View leftListView;

  private View backView;

  @UiThread
  public AnchorActivity_ViewBinding(AnchorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnchorActivity_ViewBinding(final AnchorActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // findRequiredView throws when the id is missing, and the description names the field and
    // method that needed the view.
    view = Utils.findRequiredView(source, R.id.m_left_lv, "field 'mLeftLv' and method 'onLeftItemClick'");
    target.mLeftLv = Utils.castView(view, R.id.m_left_lv, "field 'mLeftLv'", ListView.class);
    // Kept so that unbind can remove the item listener after the activity's field has been nulled.
    leftListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onLeftItemClick(position);
      }
    });
    target.mRightLv = Utils.findRequiredViewAsType(source, R.id.m_right_lv, "field 'mRightLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a double
    // tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnchorActivity target = this.target;
    // Clearing target first makes a second unbind call fail with this exception instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mLeftLv = null;
    target.mRightLv = null;

    ((AdapterView<?>) leftListView).setOnItemClickListener(null);
    leftListView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
