/*
 * Binds SelectMusicActivity's views by id and routes clicks on the online label, native label and
 * back icon to its onViewClicked. Each listener is a DebouncingOnClickListener, which drops a
 * click that comes too soon after another. The three clickable views are kept so unbind can detach
 * their listeners, and unbind also clears the activity's view fields. A second unbind throws,
 * because target is already null.
 */
package com.telnelia.wzzyy.ui.bgmusic;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnelia.wzzyy.R;

public class SelectMusicActivity_ViewBinding implements Unbinder {
    private SelectMusicActivity target;
    private View viewBack;
    private View viewNative;
    private View viewOnline;

    @UiThread
    public SelectMusicActivity_ViewBinding(SelectMusicActivity selectMusicActivity) {
        // Looks the views up under the window's decor view, so the activity's content view must
        // already be set.
        this(selectMusicActivity, selectMusicActivity.getWindow().getDecorView());
    }

    @UiThread
    public SelectMusicActivity_ViewBinding(final SelectMusicActivity selectMusicActivity, View view) {
        this.target = selectMusicActivity;
        // findRequiredView throws when the layout lacks the id, and the description string names
        // the field and method in that error.
        View onlineView = Utils.findRequiredView(view, R.id.m_online_tv, "field 'mOnlineTv' and method 'onViewClicked'");
        selectMusicActivity.mOnlineTv = Utils.castView(onlineView, R.id.m_online_tv, "field 'mOnlineTv'", TextView.class);
        this.viewOnline = onlineView;
        onlineView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                selectMusicActivity.onViewClicked(v);
            }
        });
        View nativeView = Utils.findRequiredView(view, R.id.m_native_tv, "field 'mNativeTv' and method 'onViewClicked'");
        selectMusicActivity.mNativeTv = Utils.castView(nativeView, R.id.m_native_tv, "field 'mNativeTv'", TextView.class);
        this.viewNative = nativeView;
        nativeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                selectMusicActivity.onViewClicked(v);
            }
        });
        // The pager gets no listener here, so it is not kept for unbind.
        selectMusicActivity.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        View backView = Utils.findRequiredView(view, R.id.m_back_iv, "method 'onViewClicked'");
        this.viewBack = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                selectMusicActivity.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectMusicActivity selectMusicActivity = this.target;
        // target doubles as the bound flag: it is nulled first, so a repeated unbind falls through
        // to the exception.
        if (selectMusicActivity != null) {
            this.target = null;
            selectMusicActivity.mOnlineTv = null;
            selectMusicActivity.mNativeTv = null;
            selectMusicActivity.mViewPager = null;
            this.viewOnline.setOnClickListener(null);
            this.viewOnline = null;
            this.viewNative.setOnClickListener(null);
            this.viewNative = null;
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
