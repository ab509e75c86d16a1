/*
 * Binds the single name TextView of an AudioTypeAdapter.ViewHolder and releases it on unbind.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class AudioTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AudioTypeAdapter.ViewHolder holder;

    @UiThread
    public AudioTypeAdapter$ViewHolder_ViewBinding(AudioTypeAdapter.ViewHolder holder, View source) {
        this.holder = holder;

        // Throws at bind time if the layout lacks m_name_tv or if that view is not a TextView.
        holder.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call finds the holder already null and throws IllegalStateException.
        AudioTypeAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.mNameTv = null;
    }
}
