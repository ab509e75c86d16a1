/*
 * Clips the image to a rounded rectangle the size of the view. The radius is read once, at
 * construction. The clip path is rebuilt whenever the size changes, and onDraw applies it around
 * the normal ImageView drawing.
 */
package com.my.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.welretix.codec.R;

/**
 * ImageView whose picture is drawn inside a rectangle with rounded corners (attribute round_radius,
 * 8dp by default). It clips whatever drawable it holds, so resources and Glide loads alike come out
 * rounded.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8 dp converted to pixels for this screen, used when the layout gives no round_radius.
        float defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        radius = ta.getDimension(R.styleable.RoundImageView_round_radius, defaultRadius);
        // The typed array must be recycled once the value has been read.
        ta.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        clipPath.reset();
        // The path covers the whole view, padding included, and is rebuilt only when the size
        // changes.
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is saved and then restored to this count, so it limits only the picture and
        // nothing drawn on the canvas afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
