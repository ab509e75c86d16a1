/*
 * Puts the five child views of a music row into the matching fields of a MusicAdapter.ViewHolder
 * by resource ID, and nulls them on unbind. A missing or wrongly typed view makes the lookup fail
 * with a message naming the field. Target is cleared before the fields, so calling unbind a second
 * time throws.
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

public class MusicAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MusicAdapter.ViewHolder target;

    @UiThread
    public MusicAdapter$ViewHolder_ViewBinding(MusicAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
        target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
        target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
        target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MusicAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNameTv = null;
        target.mSizeTv = null;
        target.mPlayIv = null;
        target.mStatusTv = null;
        target.root = null;
    }
}
