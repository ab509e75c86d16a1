/*
 * Binds AICreateActivity's views from a root view. It looks each view up by id, casts it onto a
 * field of the activity, and attaches debouncing click listeners to the create, original and back
 * views. All three listeners call the same onViewClicked, so the activity tells them apart by
 * view. The clickable views are kept in fields so unbind can detach their listeners later. unbind
 * clears the target first, so only the first call succeeds.
 */
package com.telnelia.wzzyy.ui.ai;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class AICreateActivity_ViewBinding implements Unbinder {
  private AICreateActivity target;

  private View createTvView;

  private View originalTvView;

  private View backIvView;

  @UiThread
  public AICreateActivity_ViewBinding(AICreateActivity target) {
    // This constructor searches the whole window decor view, so every bound id must exist
    // somewhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AICreateActivity_ViewBinding(final AICreateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field in its message, when the id is missing or
    // the view has another type, so binding stops at the first bad view.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // One lookup serves both the field cast and the click listener, which is why the description
    // names both uses.
    view = Utils.findRequiredView(source, R.id.m_create_tv, "field 'mCreateTv' and method 'onViewClicked'");
    target.mCreateTv = Utils.castView(view, R.id.m_create_tv, "field 'mCreateTv'", TextView.class);
    // Kept only so unbind can remove this listener.
    createTvView = view;
    // The debouncing listener filters rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCreateIv = Utils.findRequiredViewAsType(source, R.id.m_create_iv, "field 'mCreateIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.m_original_tv, "field 'mOriginalTv' and method 'onViewClicked'");
    target.mOriginalTv = Utils.castView(view, R.id.m_original_tv, "field 'mOriginalTv'", TextView.class);
    originalTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mOriginalIv = Utils.findRequiredViewAsType(source, R.id.m_original_iv, "field 'mOriginalIv'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    // The back view sets no field; only its click handler is bound, so the activity holds no
    // reference to it.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIvView = view;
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
    AICreateActivity target = this.target;
    // A second unbind reaches this check with a null target and fails instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mCreateTv = null;
    target.mCreateIv = null;
    target.mOriginalTv = null;
    target.mOriginalIv = null;
    target.mViewPager = null;

    // Removing the listeners drops the anonymous classes' references to the activity once it is
    // unbound.
    createTvView.setOnClickListener(null);
    createTvView = null;
    originalTvView.setOnClickListener(null);
    originalTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
