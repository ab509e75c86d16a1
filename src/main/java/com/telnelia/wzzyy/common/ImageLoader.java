/*
 * Wraps Glide in a chained request builder: each static factory makes a new instance holding the
 * context, the setters store the model, the RequestOptions and a bitmap flag, and a terminal
 * method hands them to Glide in one call. apply and applyDefaultOptions swap the whole
 * RequestOptions, so anything set before them is lost, while placeholder, error and transform
 * build on the current options. Only intoView reads the bitmap flag and skips a destroyed
 * Activity; intoTarget and loadWithListener bind Glide to the context passed to them instead.
 */
package com.telnelia.wzzyy.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Fluent builder over Glide: with() always returns a new instance. Set the model and options
 * before calling an into or load method.
 */
public class ImageLoader {
    /**
     * Set only when the context is an Activity; intoView then prefers Glide.with(activity) and
     * returns null once that Activity is destroyed.
     */
    Activity mActivity;
    private Context mContext;
    private Object mModel;
    /**
     * Starts as empty options, so a request with none set adds nothing of its own.
     */
    private RequestOptions mRequestOptions = new RequestOptions();
    /**
     * Read only by intoView; intoTarget and loadWithListener always load a Drawable.
     */
    private boolean mAsBitmap;

    private ImageLoader(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * A plain Context leaves mActivity null, so intoView falls back to Glide.with(context) and
     * makes no destroyed check.
     */
    private ImageLoader(Context context) {
        this.mContext = context;
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    public static ImageLoader with(Activity activity) {
        return new ImageLoader(activity);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Like with(Context), this makes a new builder on each call rather than sharing one.
     */
    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Replaces options set earlier in the chain, e.g. placeholder(...) followed by apply(...)
     * drops the placeholder.
     */
    public ImageLoader apply(@NonNull RequestOptions options) {
        mRequestOptions = options;
        return this;
    }

    /**
     * Also replaces earlier options, so call it first and chain placeholder or error after it.
     */
    public ImageLoader applyDefaultOptions() {
        mRequestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .dontAnimate();
        return this;
    }

    /** The default options (disk cache, no animation). */
    public ImageLoader options() {
        return applyDefaultOptions();
    }

    /** A fresh request: no options set yet. These return this builder for chaining. */
    public ImageLoader builder() {
        return this;
    }

    public ImageLoader build() {
        return this;
    }

    public ImageLoader get() {
        return this;
    }

    public ImageLoader request() {
        return this;
    }

    public ImageLoader newRequest() {
        return this;
    }

    /** Decodes the image as a Bitmap rather than a Drawable (no GIF animation). */
    public ImageLoader asBitmap() {
        mAsBitmap = true;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        // RequestOptions methods return the options to use, so the result is stored back.
        mRequestOptions = mRequestOptions.placeholder(resId);
        return this;
    }

    /** Shown while loading and when loading fails. */
    public ImageLoader placeholder(int placeholderId, int errorId) {
        mRequestOptions = mRequestOptions.placeholder(placeholderId).error(errorId);
        return this;
    }

    public ImageLoader error(int resId) {
        mRequestOptions = mRequestOptions.error(resId);
        return this;
    }

    public ImageLoader transform(Transformation<Bitmap> transformation) {
        mRequestOptions = mRequestOptions.transform(transformation);
        return this;
    }

    public ImageLoader load(@Nullable Object model) {
        return setModel(model);
    }

    public ImageLoader loadFile(@Nullable java.io.File file) {
        return setModel(file);
    }

    /**
     * Ignores the builder's stored context and bitmap flag; the request is bound to the given
     * context.
     */
    public Target<Drawable> intoTarget(Context context, Target<Drawable> target) {
        return Glide.with(context).load(mModel).apply(mRequestOptions).into(target);
    }

    public Target<?> intoView(ImageView view) {
        // A null view or a destroyed Activity starts nothing and returns null.
        if (view == null || mContext == null) {
            return null;
        }
        if (mActivity != null && mActivity.isDestroyed()) {
            return null;
        }
        // An Activity ties the request to that Activity's lifecycle in Glide; otherwise the stored
        // context is used.
        RequestManager manager = mActivity != null ? Glide.with(mActivity) : Glide.with(mContext);
        // asBitmap must come before load so that the model is decoded to a Bitmap.
        if (mAsBitmap) {
            return manager.asBitmap().load(mModel).apply(mRequestOptions).into(view);
        }
        return manager.load(mModel).apply(mRequestOptions).into(view);
    }

    public Target<?> into(ImageView view) {
        return intoView(view);
    }

    /**
     * Returns the unstarted RequestBuilder; nothing loads until the caller calls into on it.
     */
    public RequestBuilder<Drawable> loadWithListener(Context context, RequestListener<Drawable> listener) {
        return Glide.with(context).load(mModel).apply(mRequestOptions).listener(listener);
    }

    /**
     * Overwrites any earlier model; load and loadFile both end here.
     */
    public ImageLoader setModel(@Nullable Object model) {
        this.mModel = model;
        return this;
    }
}
