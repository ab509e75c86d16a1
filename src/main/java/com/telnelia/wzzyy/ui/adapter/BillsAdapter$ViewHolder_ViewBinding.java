/*
 * Binds the title, time, amount and footer tip TextViews of a BillsAdapter.ViewHolder and releases
 * them on unbind.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class BillsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BillsAdapter.ViewHolder holder;

    @UiThread
    public BillsAdapter$ViewHolder_ViewBinding(BillsAdapter.ViewHolder holder, View source) {
        this.holder = holder;

        // Each lookup throws when its id is missing from the row layout or is not a TextView, and
        // the message names the field.
        holder.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        holder.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
        holder.mTipsTv = Utils.findRequiredViewAsType(source, R.id.m_tips_tv, "field 'mTipsTv'", TextView.class);
        holder.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing the holder first makes a repeated unbind throw IllegalStateException rather
        // than run twice.
        BillsAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.mTitleTv = null;
        holder.mTimeTv = null;
        holder.mTipsTv = null;
        holder.mTipTv = null;
    }
}
