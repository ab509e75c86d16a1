/*
 * Connects AboutActivity's view fields and click handling to views found under a given root, and
 * clears them again. The constructor looks up each required view by id and stores three TextViews
 * in the target's fields. For six clickable ids it keeps the view and sets a
 * DebouncingOnClickListener that forwards to target.onClick, which then switches on the view id.
 * unbind may be called once: it nulls the target's fields, detaches every listener and drops the
 * kept views.
 */
package com.telnelia.wzzyy.ui.usercenter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    /**
     * These views are kept only so that unbind can remove their listeners.
     */
    private View backView;
    private View versionLayout;
    private View contactLayout;
    private View feedbackLayout;
    private View privacyLayout;
    private View userStatementLayout;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a wrong view type makes the lookup throw, and the message names the
        // field or method given here.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTv'", TextView.class);
        target.mNextTv = Utils.findRequiredViewAsType(source, R.id.next, "field 'mNextTv'", TextView.class);
        target.mVersionNumTv = Utils.findRequiredViewAsType(source, R.id.m_version_num_tv, "field 'mVersionNumTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        backView = view;
        // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double
        // tap does not open two store pages or screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_version_ll, "method 'onClick'");
        versionLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_contact_ll, "method 'onClick'");
        contactLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_feedback_ll, "method 'onClick'");
        feedbackLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_privacy_ll, "method 'onClick'");
        privacyLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_user_statement_ll, "method 'onClick'");
        userStatementLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // The first unbind clears target, so any later call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mNextTv = null;
        target.mVersionNumTv = null;

        // Each listener is removed before its view reference is dropped, so the views can no
        // longer call back into the activity.
        backView.setOnClickListener(null);
        backView = null;
        versionLayout.setOnClickListener(null);
        versionLayout = null;
        contactLayout.setOnClickListener(null);
        contactLayout = null;
        feedbackLayout.setOnClickListener(null);
        feedbackLayout = null;
        privacyLayout.setOnClickListener(null);
        privacyLayout = null;
        userStatementLayout.setOnClickListener(null);
        userStatementLayout = null;
    }
}
