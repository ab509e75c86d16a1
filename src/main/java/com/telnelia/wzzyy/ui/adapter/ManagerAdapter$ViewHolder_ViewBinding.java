/*
 * Puts the six child views of a manager row into the matching fields of a
 * ManagerAdapter.ViewHolder, and clears those fields again on unbind. Each view is looked up by
 * resource ID in the row view. Utils.findRequiredViewAsType fails with a message naming the field
 * if the view is absent or of the wrong type. A binding can be unbound once only.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class ManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ManagerAdapter.ViewHolder target;

    @UiThread
    public ManagerAdapter$ViewHolder_ViewBinding(ManagerAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mChoiceIv = Utils.findRequiredViewAsType(source, R.id.m_choice_iv, "field 'mChoiceIv'", ImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", ImageView.class);
        target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
        target.mMusicTv = Utils.findRequiredViewAsType(source, R.id.m_music_tv, "field 'mMusicTv'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManagerAdapter.ViewHolder target = this.target;
        // Target is nulled before the fields are cleared, so a second unbind finds null and throws
        // instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChoiceIv = null;
        target.mTitleTv = null;
        target.mHeadIv = null;
        target.mAnchorTv = null;
        target.mMusicTv = null;
        target.root = null;
    }
}
