/*
 * Binds the icon, title and hint views of a ToolsAdapter row to the holder's fields and clears
 * them on unbind; ButterKnife.bind in the holder's constructor runs this constructor.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class ToolsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ToolsAdapter.ViewHolder target;

    @UiThread
    public ToolsAdapter$ViewHolder_ViewBinding(ToolsAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the row layout lacks the id or the view has another class.
        target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mHintTv = Utils.findRequiredViewAsType(source, R.id.m_hint_tv, "field 'mHintTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ToolsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind fail the null check.
        this.target = null;

        target.mPicIv = null;
        target.mTitleTv = null;
        target.mHintTv = null;
    }
}
