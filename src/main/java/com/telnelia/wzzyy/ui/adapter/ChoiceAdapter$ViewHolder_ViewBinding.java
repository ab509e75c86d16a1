/*
 * Connects a ChoiceAdapter row holder to its inflated row. The constructor looks up the picture,
 * name, choice-mark and layout views by id and stores them in the holder's fields, and unbind
 * drops those references again. ButterKnife.bind in the holder's constructor is what reaches this
 * class.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class ChoiceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChoiceAdapter.ViewHolder target;

  @UiThread
  public ChoiceAdapter$ViewHolder_ViewBinding(ChoiceAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view is not of the given class;
    // the quoted text names the field in that error.
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mChoiceIv = Utils.findRequiredViewAsType(source, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceAdapter.ViewHolder target = this.target;
    // A second unbind fails here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPicIv = null;
    target.mNameTv = null;
    target.mChoiceIv = null;
    target.layout = null;
  }
}
