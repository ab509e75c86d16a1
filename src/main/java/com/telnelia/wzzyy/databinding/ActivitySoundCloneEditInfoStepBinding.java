/*
 * Wraps the activity_sound_clone_edit_info_step view tree in one object whose final fields point
 * at its step list, its three text inputs and its two buttons, so screen code never looks views up
 * itself. inflate creates the tree and hands it to bind, while bind alone serves a tree made
 * elsewhere. All lookups happen once, so the fields keep referring to the same views for the
 * binding's whole life.
 */
package com.telnelia.wzzyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telnelia.wzzyy.R;

/**
 * View binding of layout activity_sound_clone_edit_info_step, as the Android build generates it.
 */
public final class ActivitySoundCloneEditInfoStepBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    /**
     * Typed only as View, so any view class in the layout fits here without a cast.
     */
    @NonNull
    public final View statusBar;
    @NonNull
    public final RecyclerView stepList;
    @NonNull
    public final EditText etName;
    @NonNull
    public final EditText etIntroduction;
    @NonNull
    public final EditText etTestText;
    @NonNull
    public final ImageView btnClearTest;
    @NonNull
    public final TextView btnSave;

    private ActivitySoundCloneEditInfoStepBinding(@NonNull LinearLayout rootView, @NonNull View statusBar,
                                                  @NonNull RecyclerView stepList, @NonNull EditText etName,
                                                  @NonNull EditText etIntroduction, @NonNull EditText etTestText,
                                                  @NonNull ImageView btnClearTest, @NonNull TextView btnSave) {
        this.rootView = rootView;
        this.statusBar = statusBar;
        this.stepList = stepList;
        this.etName = etName;
        this.etIntroduction = etIntroduction;
        this.etTestText = etTestText;
        this.btnClearTest = btnClearTest;
        this.btnSave = btnSave;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySoundCloneEditInfoStepBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySoundCloneEditInfoStepBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the returned view is this layout's root; the parent is joined
        // afterwards only on request, and then the parent must not be null.
        View root = inflater.inflate(R.layout.activity_sound_clone_edit_info_step, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySoundCloneEditInfoStepBinding bind(@NonNull View rootView) {
        // statusBar is passed uncast because its field is a plain View; every other child is cast
        // to the class its field declares, so changing a view's type in the layout without
        // changing this class makes bind throw ClassCastException.
        return new ActivitySoundCloneEditInfoStepBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.statusBar),
                (RecyclerView) rootView.findViewById(R.id.stepList),
                (EditText) rootView.findViewById(R.id.etName),
                (EditText) rootView.findViewById(R.id.etIntroduction),
                (EditText) rootView.findViewById(R.id.etTestText),
                (ImageView) rootView.findViewById(R.id.btnClearTest),
                (TextView) rootView.findViewById(R.id.btnSave));
    }
}
