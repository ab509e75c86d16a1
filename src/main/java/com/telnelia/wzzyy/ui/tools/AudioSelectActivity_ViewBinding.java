/*
 * Binds AudioSelectActivity's nine view fields from its layout and routes clicks on the back,
 * search and next views to the activity's onClick(View), which switches on the view id. The three
 * clickable views are also held here so unbind() can detach their listeners; next has no field on
 * the activity, so this reference is its only handle. unbind() nulls the fields and listeners, and
 * a second call throws.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.flyco.tablayout.SlidingTabLayout;

public class AudioSelectActivity_ViewBinding implements Unbinder {
  private AudioSelectActivity target;

  private View viewBack;

  private View viewSearch;

  private View viewNext;

  @UiThread
  public AudioSelectActivity_ViewBinding(AudioSelectActivity target) {
    // Searches from the decor view, so every view in the window's content is reachable.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioSelectActivity_ViewBinding(final AudioSelectActivity target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view throws, with this description in the message, instead of
    // leaving the field null.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    viewBack = view;
    // Each listener passes the clicked view itself, so onClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.mSlideTab = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'mSlideTab'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.m_search_ll, "field 'mSearchLl' and method 'onClick'");
    target.mSearchLl = Utils.castView(view, R.id.m_search_ll, "field 'mSearchLl'", LinearLayout.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSearchLv = Utils.findRequiredViewAsType(source, R.id.m_search_lv, "field 'mSearchLv'", ListView.class);
    target.mSearchRl = Utils.findRequiredViewAsType(source, R.id.m_search_rl, "field 'mSearchRl'", RelativeLayout.class);
    // Bound only for its click; R.id.m_next_tv is one of the ids the activity's onClick handles.
    view = Utils.findRequiredView(source, R.id.m_next_tv, "method 'onClick'");
    viewNext = view;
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
    AudioSelectActivity target = this.target;
    // A second unbind() fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.titleLayout = null;
    target.mSlideTab = null;
    target.mViewPager = null;
    target.mInputEt = null;
    target.mSearchLl = null;
    target.mSearchLv = null;
    target.mSearchRl = null;

    // Removing each listener stops the view from keeping the activity reachable after unbinding.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
