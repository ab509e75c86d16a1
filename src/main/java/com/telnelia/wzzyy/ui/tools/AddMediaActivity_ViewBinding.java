/*
 * Binds AddMediaActivity's three view fields from a source view, wires the back button to onClick,
 * and undoes all of it in unbind. The one-argument constructor uses the activity window's decor
 * view as the source.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;
import com.flyco.tablayout.SlidingTabLayout;

public class AddMediaActivity_ViewBinding implements Unbinder {
    private AddMediaActivity target;

    private View backView;

    @UiThread
    public AddMediaActivity_ViewBinding(AddMediaActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddMediaActivity_ViewBinding(final AddMediaActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted text names the field in that error.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.m_slide_tab, "field 'mTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
        backView = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap calls finish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddMediaActivity target = this.target;
        // target is cleared below, so a second unbind throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mTabLayout = null;
        target.mViewPager = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
