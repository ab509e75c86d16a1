package com.telnelia.wzzyy.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fluent builder: with() always returns a new instance. Set the model and options before calling
 * an into or load method.
 */
public class ImageLoader {
    Activity mActivity;
    private Object mModel;
    private com.bumptech.glide.s.h mRequestOptions;

    private ImageLoader(Activity activity) {
        this.mActivity = activity;
    }

    public static ImageLoader with(Activity activity) {
        return new ImageLoader(activity);
    }

    public ImageLoader apply(@NonNull com.bumptech.glide.s.h options) {
        mRequestOptions = options;
        return this;
    }

    public ImageLoader applyDefaultOptions() {
        mRequestOptions = new com.bumptech.glide.s.h()
                .s(com.bumptech.glide.load.o.j.a)
                .N0(false)
                .t();
        return this;
    }

    public ImageLoader transform(com.bumptech.glide.load.m<Bitmap> transformation) {
        apply(com.bumptech.glide.s.h.Z0(transformation));
        return this;
    }

    public com.bumptech.glide.s.l.p<Drawable> intoTarget(Context context, com.bumptech.glide.s.l.p<Drawable> target) {
        // This binds to the given Context, while intoView binds to the stored Activity.
        return com.bumptech.glide.d_2.D(context).l(mModel).a(mRequestOptions).m1(target);
    }

    public com.bumptech.glide.s.l.p<Drawable> intoView(ImageView view) {
        // A null view or null Activity starts nothing and returns null.
        if (view == null) {
            return null;
        }
        if (mActivity != null) {
            return com.bumptech.glide.d_2.B(mActivity).l(mModel).a(mRequestOptions).p1(view);
        }
        return null;
    }

    public com.bumptech.glide.l<Drawable> loadWithListener(Context context, com.bumptech.glide.s.g_2<Drawable> listener) {
        return com.bumptech.glide.d_2.D(context).l(mModel).a(mRequestOptions).r1(listener);
    }

    public ImageLoader setModel(@Nullable Object model) {
        this.mModel = model;
        return this;
    }
}
