/*
 * Binds the feed_back_type layout into typed fields, with a nested holder for the included title
 * bar, so its views are reached as content.layout and content.recyclerView. inflate builds the
 * tree and passes it to bind, which resolves the title bar first and the rest of the page after
 * it.
 */
package com.telnelia.wzzyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.telnelia.wzzyy.R;

/**
 * View binding of layout feed_back_type (what the view binding generator makes of it): the title
 * bar (content), the list of feedback types, the group entry (title) and the free feedback entry.
 */
public final class FeedBackTypeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Content content;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView feedBackLayout;

    /** Binding of the included title bar: its root (layout) and its title text. */
    public static final class Content {
        @NonNull
        public final LinearLayout layout;
        /**
         * A TextView, found by id recyclerView inside the content view only.
         */
        @NonNull
        public final TextView recyclerView;

        private Content(@NonNull LinearLayout layout, @NonNull TextView recyclerView) {
            this.layout = layout;
            this.recyclerView = recyclerView;
        }
    }

    private FeedBackTypeBinding(@NonNull LinearLayout rootView, @NonNull Content content, @NonNull RecyclerView recyclerView,
            @NonNull TextView title, @NonNull TextView feedBackLayout) {
        this.rootView = rootView;
        this.content = content;
        this.recyclerView = recyclerView;
        this.title = title;
        this.feedBackLayout = feedBackLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedBackTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedBackTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and attaches by hand, so attachToParent set to true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.feed_back_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedBackTypeBinding bind(@NonNull View rootView) {
        // The content view is found first and its title is searched only within it, so an id
        // repeated elsewhere in the page cannot be picked up; if content is missing, contentView
        // is null and the next line throws NullPointerException.
        LinearLayout contentView = rootView.findViewById(R.id.content);
        Content content = new Content(contentView, contentView.findViewById(R.id.recyclerView));
        // The outer list uses id recycler_view, distinct from the recyclerView id inside content;
        // these lookups need no casts because findViewById takes its return type from the
        // constructor parameter.
        return new FeedBackTypeBinding((LinearLayout) rootView, content,
                rootView.findViewById(R.id.recycler_view), rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.feed_back_layout));
    }
}
