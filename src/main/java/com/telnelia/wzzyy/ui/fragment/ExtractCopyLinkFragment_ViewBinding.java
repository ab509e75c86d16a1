/*
 * Binds the fragment's three views and sends clicks from four targets to its onClick, keeping
 * references so unbind can undo both. The constructor fills the target's fields, and unbind clears
 * them, removes the listeners and throws on a second call.
 */
package com.telnelia.wzzyy.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class ExtractCopyLinkFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to mark bindings already cleared.
     */
    private ExtractCopyLinkFragment target;

    /**
     * These four views are kept only so unbind can remove their listeners.
     */
    private View viewClearLink;

    private View viewClearTxt;

    private View viewExtract;

    private View viewSure;

    @UiThread
    public ExtractCopyLinkFragment_ViewBinding(final ExtractCopyLinkFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the layout lacks the id or the view has another type, naming the
        // field in the message.
        target.mLinkEt = Utils.findRequiredViewAsType(source, R.id.m_link_et, "field 'mLinkEt'", EditText.class);
        target.mResultEt = Utils.findRequiredViewAsType(source, R.id.m_result_et, "field 'mResultEt'", EditText.class);
        target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.m_clear_link_ll, "method 'onClick'");
        viewClearLink = view;
        // The debouncing listener ignores further clicks until its reset runs on the main thread,
        // so a double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_clear_txt_ll, "method 'onClick'");
        viewClearTxt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_extract_tv, "method 'onClick'");
        viewExtract = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onClick'");
        viewSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExtractCopyLinkFragment target = this.target;
        // A second unbind fails fast instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLinkEt = null;
        target.mResultEt = null;
        target.mTipTv = null;

        // Removing each listener stops the view from holding this binding and, through it, the
        // fragment.
        viewClearLink.setOnClickListener(null);
        viewClearLink = null;
        viewClearTxt.setOnClickListener(null);
        viewClearTxt = null;
        viewExtract.setOnClickListener(null);
        viewExtract = null;
        viewSure.setOnClickListener(null);
        viewSure = null;
    }
}
