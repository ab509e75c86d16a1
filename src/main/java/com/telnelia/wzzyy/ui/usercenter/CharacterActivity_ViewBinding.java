/*
 * Binds views of the CharacterActivity layout into the activity's fields and routes clicks from
 * four views (pay button, Alipay row, WeChat row, back icon) to the activity's single
 * onViewClicked method. The constructor looks up each view under a root view and fails if a
 * required id is absent. It keeps the four click views in fields so that unbind can detach their
 * listeners later. unbind may run only once after construction; it nulls the activity's bound
 * fields and removes the listeners, so neither keeps the activity reachable.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;

public class CharacterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private CharacterActivity target;

  private View view2131231640;

  private View view2131231352;

  private View view2131231840;

  private View view2131231371;

  @UiThread
  public CharacterActivity_ViewBinding(CharacterActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CharacterActivity_ViewBinding(final CharacterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the given class;
    // the string names the field in that error message.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
    target.mCharGv = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mCharGv'", RecyclerView.class);
    target.mChooseWxIv = Utils.findRequiredViewAsType(source, R.id.m_choose_wx_iv, "field 'mChooseWxIv'", ImageView.class);
    target.mChooseAliIv = Utils.findRequiredViewAsType(source, R.id.m_choose_ali_iv, "field 'mChooseAliIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.m_pay_tv, "method 'onViewClicked'");
    view2131231640 = view;
    // DebouncingOnClickListener ignores a click that arrives right after one it has just
    // delivered, so a quick double tap on pay reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onViewClicked'");
    view2131231352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_wxpay_ll, "method 'onViewClicked'");
    view2131231840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    view2131231371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CharacterActivity target = this.target;
    // A second unbind call fails here, before it can dereference the click-view fields that the
    // first call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mPriceTv = null;
    target.mCharGv = null;
    target.mChooseWxIv = null;
    target.mChooseAliIv = null;

    // Each anonymous listener captures target, so it must be removed here or the view would keep
    // the activity reachable.
    view2131231640.setOnClickListener(null);
    view2131231640 = null;
    view2131231352.setOnClickListener(null);
    view2131231352 = null;
    view2131231840.setOnClickListener(null);
    view2131231840 = null;
    view2131231371.setOnClickListener(null);
    view2131231371 = null;
  }
}
