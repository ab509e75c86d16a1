/*
 * Binds RecognitionActivity to its layout. It looks up each annotated view under a source view,
 * stores it in the activity's fields, and attaches click listeners that forward to onViewClicked.
 * It keeps the five clickable views so that unbind can detach their listeners and clear the
 * activity's fields. A second unbind call fails.
 */
package com.telnelia.wzzyy.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;

public class RecognitionActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value here marks the bindings as already cleared.
     */
    private RecognitionActivity target;

    /**
     * The click-source views are held only so that unbind can remove their listeners.
     */
    private View statusLlView;
    private View backIvView;
    private View copyIvView;
    private View setTvView;
    private View makeTvView;

    @UiThread
    public RecognitionActivity_ViewBinding(RecognitionActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecognitionActivity_ViewBinding(final RecognitionActivity target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws an IllegalStateException when the id is missing or
        // the view has the wrong type. The quoted description names the field in that message.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        // The status layout is both a field and a click source, so it is looked up once, then cast
        // for the field, and the same view gets the listener.
        View view = Utils.findRequiredView(source, R.id.m_status_ll, "field 'mStatusLl' and method 'onViewClicked'");
        target.mStatusLl = Utils.castView(view, R.id.m_status_ll, "field 'mStatusLl'", LinearLayout.class);
        statusLlView = view;
        // DebouncingOnClickListener suppresses a second click that arrives before the first has
        // finished dispatching, so one tap cannot run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
        target.mStatusIv = Utils.findRequiredViewAsType(source, R.id.m_status_iv, "field 'mStatusIv'", ImageView.class);
        target.mCropIv = Utils.findRequiredViewAsType(source, R.id.m_crop_iv, "field 'mCropIv'", ImageView.class);
        target.mWordTv = Utils.findRequiredViewAsType(source, R.id.m_word_tv, "field 'mWordTv'", TextView.class);
        // The back button has no field, so it is only looked up and given a listener.
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        backIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_copy_iv, "method 'onViewClicked'");
        copyIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_set_tv, "method 'onViewClicked'");
        setTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_make_tv, "method 'onViewClicked'");
        makeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is kept because this.target is cleared before the activity's fields are
        // nulled through it.
        RecognitionActivity target = this.target;
        // Unbinding twice is rejected rather than ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            // Nulling the fields drops the activity's references to its views.
            target.mTitleTv = null;
            target.mRootLl = null;
            target.mStatusLl = null;
            target.mStatusTv = null;
            target.mStatusIv = null;
            target.mCropIv = null;
            target.mWordTv = null;

            // Each listener is detached before its view reference is dropped, so the views no
            // longer keep anonymous listeners that point at the activity.
            this.statusLlView.setOnClickListener(null);
            this.statusLlView = null;
            this.backIvView.setOnClickListener(null);
            this.backIvView = null;
            this.copyIvView.setOnClickListener(null);
            this.copyIvView = null;
            this.setTvView.setOnClickListener(null);
            this.setTvView = null;
            this.makeTvView.setOnClickListener(null);
            this.makeTvView = null;
        }
    }
}
