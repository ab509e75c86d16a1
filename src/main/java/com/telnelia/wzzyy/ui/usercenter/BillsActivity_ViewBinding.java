/*
 * Connects BillsActivity's title, loading overlay, tab strip and pager fields to views found by id
 * under a given root. It sends clicks on the back icon through a DebouncingOnClickListener to
 * onViewClicked. unbind clears those fields and the back listener, and throws if called a second
 * time.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.flyco.tablayout.SlidingTabLayout;

public class BillsActivity_ViewBinding implements Unbinder {
    private BillsActivity target;

    /**
     * Kept only so unbind can remove the back icon's listener.
     */
    private View backView;

    @UiThread
    public BillsActivity_ViewBinding(BillsActivity target) {
        // Uses the decor view as the root, so the content view must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BillsActivity_ViewBinding(final BillsActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or wrong view type makes the lookup throw, and the message names the field.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mLoadingLl = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLl'", RelativeLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BillsActivity target = this.target;
        // The first unbind clears target, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mLoadingLl = null;
        target.mTabLayout = null;
        target.mViewPager = null;

        // The listener is removed before the reference is dropped, so the view can no longer call
        // into the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
