/*
 * Connects TextExampleActivity to its layout. The constructor looks up each required view by id,
 * assigns it to the activity's field, routes list item taps to OnItemClick and routes the back
 * button to onViewClicked. unbind reverses this by clearing the fields and detaching both
 * listeners. Binding must come first, and unbind may run only once per binding.
 */
package com.telnelia.wzzyy.ui.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class TextExampleActivity_ViewBinding implements Unbinder {
    private TextExampleActivity target;

    /**
     * These views are kept so unbind can detach the listeners the constructor sets on them.
     */
    private View exampleListView;
    private View backView;

    @UiThread
    public TextExampleActivity_ViewBinding(TextExampleActivity activity) {
        // Binds against the window's decor view, so every id in the activity layout is searched.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public TextExampleActivity_ViewBinding(final TextExampleActivity activity, View view) {
        this.target = activity;

        activity.mTitleTv = Utils.findRequiredViewAsType(view, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        // findRequiredView throws if the id is missing, and the description string names the field
        // and the method in the error.
        View view2 = Utils.findRequiredView(view, R.id.m_example_lv, "field 'mExampleLv' and method 'OnItemClick'");
        activity.mExampleLv = Utils.castView(view2, R.id.m_example_lv, "field 'mExampleLv'", ListView.class);
        this.exampleListView = view2;
        ((AdapterView<?>) view2).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Only the position is passed on; the parent, the row view and the row id are
                // dropped.
                activity.OnItemClick(i);
            }
        });
        activity.checkProgressBar = Utils.findRequiredViewAsType(view, R.id.checkProgressBar, "field 'checkProgressBar'", ProgressBar.class);
        activity.loadingLayout = Utils.findRequiredViewAsType(view, R.id.loading_layout, "field 'loadingLayout'", LinearLayout.class);
        activity.failTip = Utils.findRequiredViewAsType(view, R.id.fail_tip, "field 'failTip'", TextView.class);
        View view3 = Utils.findRequiredView(view, R.id.m_back_iv, "method 'onViewClicked'");
        this.backView = view3;
        // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap on back
        // does not call onViewClicked twice.
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TextExampleActivity activity = this.target;
        // target serves as the bound flag. The first unbind clears it, so a second call reaches
        // the throw.
        if (activity != null) {
            this.target = null;
            activity.mTitleTv = null;
            activity.mExampleLv = null;
            activity.checkProgressBar = null;
            activity.loadingLayout = null;
            activity.failTip = null;
            ((AdapterView<?>) this.exampleListView).setOnItemClickListener((AdapterView.OnItemClickListener) null);
            this.exampleListView = null;
            this.backView.setOnClickListener((View.OnClickListener) null);
            this.backView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
