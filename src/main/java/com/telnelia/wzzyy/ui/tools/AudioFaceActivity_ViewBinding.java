/*
 * Connects an AudioFaceActivity to the views of its window and undoes that connection later. The
 * constructor looks up each required view by id and stores fourteen of them in the activity's
 * fields. It also gives twelve views a debounced click listener that forwards the tapped view to
 * the activity's OnClick. unbind must be called at most once. It clears those fields and detaches
 * every listener this class attached.
 */
package com.telnelia.wzzyy.ui.tools;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.telnelia.wzzyy.R;
import com.my.widget.GradientView;

public class AudioFaceActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind runs. Null here means the bindings are already
     * cleared, and unbind checks for that.
     */
    private AudioFaceActivity target;

    /**
     * Each view that receives a listener is kept here so unbind can detach it. The back, change
     * and save views exist only in these fields, because the activity gets no field for them.
     */
    private View choiceLlView;
    private View removeTvView;
    private View sequTvView;
    private View colorTvView;
    private View previewTvView;
    private View rightColorTvView;
    private View rightUseTvView;
    private View leftColorTvView;
    private View leftUseTvView;
    private View backIvView;
    private View changeTvView;
    private View saveTvView;

    @UiThread
    public AudioFaceActivity_ViewBinding(AudioFaceActivity target) {
        // Uses the window's decor view as the search root, so ids anywhere in the activity's
        // content are found. The layout must already be set, or the first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioFaceActivity_ViewBinding(final AudioFaceActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException naming this description if the id is
        // absent. A layout missing any of these views fails here rather than later in OnClick.
        view = Utils.findRequiredView(source, R.id.m_choice_ll, "field 'mChoiceLl' and method 'OnClick'");
        // castView checks that the found view is a LinearLayout and throws with the field
        // description if it is not.
        target.mChoiceLl = Utils.castView(view, R.id.m_choice_ll, "field 'mChoiceLl'", LinearLayout.class);
        choiceLlView = view;
        // ButterKnife's debouncing listener ignores clicks until a re-enable posted to the main
        // thread runs. A quick double tap on this or any other debounced view therefore reaches
        // OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Passes the tapped view itself, so the single OnClick handler can tell the twelve
                // sources apart, presumably by id.
                target.OnClick(clickedView);
            }
        });
        // Views with no click handler are found and type-checked in one call. They are not kept
        // locally because unbind has no listener to remove from them.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mSetLl = Utils.findRequiredViewAsType(source, R.id.m_set_ll, "field 'mSetLl'", LinearLayout.class);
        target.mPicIv = Utils.findRequiredViewAsType(source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.m_remove_tv, "field 'mRemoveTv' and method 'OnClick'");
        // The remove, order, colour, preview, use and colour-picker controls are all cast to
        // GradientView. Changing one of them to another widget type in the layout makes this cast
        // throw.
        target.mRemoveTv = Utils.castView(view, R.id.m_remove_tv, "field 'mRemoveTv'", GradientView.class);
        removeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_sequ_tv, "field 'mSequTv' and method 'OnClick'");
        target.mSequTv = Utils.castView(view, R.id.m_sequ_tv, "field 'mSequTv'", GradientView.class);
        sequTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_color_tv, "field 'mColorTv' and method 'OnClick'");
        target.mColorTv = Utils.castView(view, R.id.m_color_tv, "field 'mColorTv'", GradientView.class);
        colorTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_preview_tv, "field 'mPreviewTv' and method 'OnClick'");
        target.mPreviewTv = Utils.castView(view, R.id.m_preview_tv, "field 'mPreviewTv'", GradientView.class);
        previewTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        // The two text inputs are bound as EditText only and get no listener. Reading their text
        // is left to the activity.
        target.mRightEt = Utils.findRequiredViewAsType(source, R.id.m_right_et, "field 'mRightEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.m_right_color_tv, "field 'mRightColorTv' and method 'OnClick'");
        target.mRightColorTv = Utils.castView(view, R.id.m_right_color_tv, "field 'mRightColorTv'", GradientView.class);
        rightColorTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_right_use_tv, "field 'mRightUseTv' and method 'OnClick'");
        target.mRightUseTv = Utils.castView(view, R.id.m_right_use_tv, "field 'mRightUseTv'", GradientView.class);
        rightUseTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        target.mLeftEt = Utils.findRequiredViewAsType(source, R.id.m_left_et, "field 'mLeftEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.m_left_color_tv, "field 'mLeftColorTv' and method 'OnClick'");
        target.mLeftColorTv = Utils.castView(view, R.id.m_left_color_tv, "field 'mLeftColorTv'", GradientView.class);
        leftColorTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_left_use_tv, "field 'mLeftUseTv' and method 'OnClick'");
        target.mLeftUseTv = Utils.castView(view, R.id.m_left_use_tv, "field 'mLeftUseTv'", GradientView.class);
        leftUseTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        // The back, change and save views only route clicks. Their description omits a field, and
        // the activity receives no reference to them.
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'OnClick'");
        backIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_change_tv, "method 'OnClick'");
        changeTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_save_tv, "method 'OnClick'");
        saveTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioFaceActivity target = this.target;
        // A second unbind call fails loudly instead of hitting null views in the listener clean-up
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the clean-up work, so this binding no longer points at the
        // activity once unbind returns.
        this.target = null;

        // After this point the activity's view fields are null. Any activity code that still
        // touches them, such as a late callback, must allow for that.
        target.mChoiceLl = null;
        target.mTitleTv = null;
        target.mSetLl = null;
        target.mPicIv = null;
        target.mRemoveTv = null;
        target.mSequTv = null;
        target.mColorTv = null;
        target.mPreviewTv = null;
        target.mRightEt = null;
        target.mRightColorTv = null;
        target.mRightUseTv = null;
        target.mLeftEt = null;
        target.mLeftColorTv = null;
        target.mLeftUseTv = null;

        // Setting the listener to null drops each anonymous listener, and with it the reference it
        // captured to the activity. The views can then outlive this binding without keeping the
        // activity reachable.
        choiceLlView.setOnClickListener(null);
        choiceLlView = null;
        removeTvView.setOnClickListener(null);
        removeTvView = null;
        sequTvView.setOnClickListener(null);
        sequTvView = null;
        colorTvView.setOnClickListener(null);
        colorTvView = null;
        previewTvView.setOnClickListener(null);
        previewTvView = null;
        rightColorTvView.setOnClickListener(null);
        rightColorTvView = null;
        rightUseTvView.setOnClickListener(null);
        rightUseTvView = null;
        leftColorTvView.setOnClickListener(null);
        leftColorTvView = null;
        leftUseTvView.setOnClickListener(null);
        leftUseTvView = null;
        // The last three views are detached the same way even though the activity never held
        // fields for them. They are reachable only through this binding's own references.
        backIvView.setOnClickListener(null);
        backIvView = null;
        changeTvView.setOnClickListener(null);
        changeTvView = null;
        saveTvView.setOnClickListener(null);
        saveTvView = null;
    }
}
