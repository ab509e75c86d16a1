/*
 * Binds the views of the works detail layout to fields of a WorksDetailActivity and sends their
 * events back to it. Taps on the right, share, status and back views go to the activity's onClick.
 * Taps on items in the work list go to OnItemClick with the item's position. The constructor looks
 * up every view by id under a root view and casts it to the field's type. unbind later clears
 * those fields and detaches every listener, and can only run once per binding.
 */
package com.telnelia.wzzyy.ui.works;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.GradientView;
import com.my.widget.ListViewForScrollView;

public class WorksDetailActivity_ViewBinding implements Unbinder {
  private WorksDetailActivity target;

  /**
   * These view references are kept only so unbind can remove the listeners set on them.
   */
  private View rightIvView;

  private View shareIvView;

  private View statusTvView;

  private View workLvView;

  private View backIvView;

  @UiThread
  public WorksDetailActivity_ViewBinding(WorksDetailActivity target) {
    // Using the window's decor view as the root lets every lookup search the activity's whole view
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorksDetailActivity_ViewBinding(final WorksDetailActivity target, View source) {
    this.target = target;

    // The quoted description names the field in the exception ButterKnife throws when the id is
    // missing or the view has the wrong type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_right_iv, "field 'mRightIv' and method 'onClick'");
    target.mRightIv = Utils.castView(view, R.id.m_right_iv, "field 'mRightIv'", ImageView.class);
    rightIvView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so rapid double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_share_iv, "field 'mShareIv' and method 'onClick'");
    target.mShareIv = Utils.castView(view, R.id.m_share_iv, "field 'mShareIv'", ImageView.class);
    shareIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mCateTv = Utils.findRequiredViewAsType(source, R.id.m_cate_tv, "field 'mCateTv'", GradientView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_status_tv, "field 'mStatusTv' and method 'onClick'");
    target.mStatusTv = Utils.castView(view, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
    statusTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDescTv = Utils.findRequiredViewAsType(source, R.id.m_desc_tv, "field 'mDescTv'", TextView.class);
    target.mDesc2Tv = Utils.findRequiredViewAsType(source, R.id.m_desc2_tv, "field 'mDesc2Tv'", TextView.class);
    target.mWorkNumTv = Utils.findRequiredViewAsType(source, R.id.m_work_num_tv, "field 'mWorkNumTv'", TextView.class);
    // Every other lookup is required too, so a layout without one of these ids fails here during
    // binding, not later.
    view = Utils.findRequiredView(source, R.id.m_work_lv, "field 'mWorkLv' and method 'OnItemClick'");
    target.mWorkLv = Utils.castView(view, R.id.m_work_lv, "field 'mWorkLv'", ListViewForScrollView.class);
    workLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded; the adapter view, the tapped row view and the row id are
        // dropped.
        target.OnItemClick(p2);
      }
    });
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    // The back view has no field on the activity, so only its listener and this reference are
    // kept.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WorksDetailActivity target = this.target;
    // A second call to unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightIv = null;
    target.mShareIv = null;
    target.mPicIv = null;
    target.mNameTv = null;
    target.mCateTv = null;
    target.mTimeTv = null;
    target.mStatusTv = null;
    target.mDescTv = null;
    target.mDesc2Tv = null;
    target.mWorkNumTv = null;
    target.mWorkLv = null;
    target.mEmptyLl = null;

    // Removing the listeners matters because each anonymous listener captures target and would
    // otherwise keep the activity reachable from these views.
    rightIvView.setOnClickListener(null);
    rightIvView = null;
    shareIvView.setOnClickListener(null);
    shareIvView = null;
    statusTvView.setOnClickListener(null);
    statusTvView = null;
    ((AdapterView<?>) workLvView).setOnItemClickListener(null);
    workLvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
