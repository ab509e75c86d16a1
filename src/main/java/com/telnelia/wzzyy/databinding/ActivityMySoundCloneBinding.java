/*
 * Holds typed references to the root and three child views of the activity_my_sound_clone layout,
 * so a screen can reach them without looking them up itself. A screen calls inflate to build the
 * layout and the binding together, or bind when the view tree already exists; either way bind does
 * every lookup once, and the final fields keep pointing at the same views afterwards.
 */
package com.telnelia.wzzyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telnelia.wzzyy.R;

/**
 * View binding of layout activity_my_sound_clone, as the Android build generates it.
 */
public final class ActivityMySoundCloneBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RelativeLayout pageTag;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    private ActivityMySoundCloneBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout pageTag,
                                        @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.pageTag = pageTag;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMySoundCloneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMySoundCloneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Always inflates without attaching, so the layout's own root comes back rather than the
        // parent; attaching is then done by hand, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_my_sound_clone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMySoundCloneBinding bind(@NonNull View rootView) {
        // The root itself must be a LinearLayout, and each child is found by id and cast; a
        // missing id leaves null in a field marked non-null, and a view of another class makes its
        // cast throw ClassCastException.
        return new ActivityMySoundCloneBinding((LinearLayout) rootView,
                (RelativeLayout) rootView.findViewById(R.id.pageTag),
                (RecyclerView) rootView.findViewById(R.id.recyclerView),
                (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout));
    }
}
