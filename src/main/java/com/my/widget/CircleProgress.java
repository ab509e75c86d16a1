/*
 * Draws a full track circle, then over it an arc whose sweep is the progress times 3.6 degrees,
 * both with the same stroke width, and then the percentage centred inside. The bounds are worked
 * out once per size change and the progress is clamped when set, so onDraw only reads fields.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.welretix.codec.R;

/**
 * Round progress indicator: a ring that fills clockwise from the top as progress goes from 0 to
 * 100, with the percentage written in the middle.
 */
public class CircleProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Always 0..100 after setProgress; it starts at 0, so a new view shows an empty ring and "0%".
     */
    private int progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4 dp in pixels, worked out once; the track and the arc share this width, and
        // onSizeChanged insets the bounds by half of it.
        float ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(getResources().getColor(R.color.widget_track));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ringWidth);
        // Round caps reach past each end of the sweep by half the stroke width.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(getResources().getColor(R.color.widget_accent));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.widget_text));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /**
     * Sets the progress in percent; values outside 0..100 are held at the nearer end.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A stroke is centred on its path, so the oval is pulled in by half the stroke to keep the
        // ring inside the view; a 100x80 px view with a 10 px stroke gets bounds (15, 5, 85, 75).
        float inset = ringPaint.getStrokeWidth() / 2f;
        float size = Math.min(w, h);
        float left = (w - size) / 2f + inset;
        float top = (h - size) / 2f + inset;
        arcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawOval(arcBounds, ringPaint);
        // -90 starts at 12 o'clock and positive sweeps go clockwise, so 25% sweeps 90 degrees, to
        // 3 o'clock.
        canvas.drawArc(arcBounds, -90f, progress * 3.6f, false, arcPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean puts the text's
        // visual middle, not its baseline, on the ring's centre.
        float baseline = arcBounds.centerY() - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(progress + "%", arcBounds.centerX(), baseline, textPaint);
    }
}
