/*
 * Binds a PicAdapter row's image and close views to the holder's fields and clears them on unbind.
 * ButterKnife.bind in the holder's constructor runs the constructor here, which throws if either
 * id is missing or of another type. A second unbind throws because the target is already null.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class PicAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PicAdapter.ViewHolder target;

    @UiThread
    public PicAdapter$ViewHolder_ViewBinding(PicAdapter.ViewHolder target, View source) {
        this.target = target;

        target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
        target.mCloseIv = Utils.findRequiredViewAsType(source, R.id.m_close_iv, "field 'mCloseIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PicAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPicIv = null;
        target.mCloseIv = null;
    }
}
