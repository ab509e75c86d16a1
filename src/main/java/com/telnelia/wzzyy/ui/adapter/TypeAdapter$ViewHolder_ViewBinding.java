/*
 * Binds the gradient badge, type name, tip text and root layout of a TypeAdapter row to the
 * holder's fields and clears them on unbind; ButterKnife.bind in the holder's constructor runs
 * this constructor.
 */
package com.telnelia.wzzyy.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.my.widget.GradientView;

public class TypeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TypeAdapter.ViewHolder target;

    @UiThread
    public TypeAdapter$ViewHolder_ViewBinding(TypeAdapter.ViewHolder target, View source) {
        this.target = target;

        // The badge is looked up as a GradientView; as with the other lookups, a missing id or
        // another class throws.
        target.mFirstTv = Utils.findRequiredViewAsType(source, R.id.m_first_tv, "field 'mFirstTv'", GradientView.class);
        target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.m_type_tv, "field 'mTypeTv'", TextView.class);
        target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
        target.mRootRl = Utils.findRequiredViewAsType(source, R.id.m_root_rl, "field 'mRootRl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TypeAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first makes a second unbind throw.
        this.target = null;

        target.mFirstTv = null;
        target.mTypeTv = null;
        target.mTipTv = null;
        target.mRootRl = null;
    }
}
