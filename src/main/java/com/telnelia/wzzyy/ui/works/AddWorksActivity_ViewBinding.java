/*
 * Connects an AddWorksActivity's form views to its fields and routes its five clickable views to
 * one onClick method, and undoes this on unbind. The constructor looks up each id under a root
 * view. Text and input views only get activity fields. Clickable views also get a debouncing
 * listener and a reference in this object, so unbind can later detach the listener. unbind is good
 * for one call; after that target is null and it throws.
 */
package com.telnelia.wzzyy.ui.works;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

public class AddWorksActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields are set; null after unbind, which doubles as the cleared
   * flag.
   */
  private AddWorksActivity target;

  private View viewAddTv;

  private View viewCateLl;

  private View viewBackIv;

  /**
   * Of the five kept clickable views, only the picture and add views also become activity fields;
   * back, category row and change exist here only for their listeners.
   */
  private View viewPicIv;

  private View viewChangeTv;

  @UiThread
  public AddWorksActivity_ViewBinding(AddWorksActivity target) {
    // Uses the decor view as the search root, so the layout must be in place before binding or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddWorksActivity_ViewBinding(final AddWorksActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.m_name_et, "field 'mNameEt'", EditText.class);
    target.mIntroEt = Utils.findRequiredViewAsType(source, R.id.m_intro_et, "field 'mIntroEt'", EditText.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    target.mCateTv = Utils.findRequiredViewAsType(source, R.id.m_cate_tv, "field 'mCateTv'", TextView.class);
    // The picture view is fetched untyped once, cast into mPicIv and kept in viewPicIv for
    // listener removal.
    view = Utils.findRequiredView(source, R.id.m_pic_iv, "field 'mPicIv' and method 'onClick'");
    target.mPicIv = Utils.castView(view, R.id.m_pic_iv, "field 'mPicIv'", RoundImageView.class);
    viewPicIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Each listener passes its own view, which is how the shared onClick can tell the picture,
        // add, back, category and change clicks apart.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_add_tv, "field 'mAddTv' and method 'onClick'");
    target.mAddTv = Utils.castView(view, R.id.m_add_tv, "field 'mAddTv'", GradientView.class);
    viewAddTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The tip text has no handler, so nothing for it is kept here beyond the activity field.
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The category row is bound only for clicks; the displayed category text lives in the
    // separately bound mCateTv.
    view = Utils.findRequiredView(source, R.id.m_cate_ll, "method 'onClick'");
    viewCateLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'onClick'");
    viewChangeTv = view;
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
    AddWorksActivity target = this.target;
    // Reading into a local and nulling target first makes a second call throw instead of acting on
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mNameEt = null;
    target.mIntroEt = null;
    target.mSizeTv = null;
    target.mCateTv = null;
    target.mPicIv = null;
    target.mAddTv = null;
    target.mTipTv = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that reference the activity.
    viewPicIv.setOnClickListener(null);
    viewPicIv = null;
    viewAddTv.setOnClickListener(null);
    viewAddTv = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewCateLl.setOnClickListener(null);
    viewCateLl = null;
    viewChangeTv.setOnClickListener(null);
    viewChangeTv = null;
  }
}
