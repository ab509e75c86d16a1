/*
 * Draws a spinning arc and animates it by redrawing itself. Each onDraw measures the time since
 * the previous frame, moves the start angle and the grow-and-shrink phase on by that time, draws
 * the arc, and asks for another frame while the view is shown. onSizeChanged and setBarWidth keep
 * arcBounds, the square the arc is drawn in, in step with the size, padding and stroke width.
 * onVisibilityChanged clears the frame clock so hidden time is not counted.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.welretix.codec.R;

/**
 * Indeterminate loading wheel: an arc that turns round the centre of the view, growing and
 * shrinking as it goes, for as long as the view is shown.
 */
public class ProgressWheel extends View {

    /** Degrees the arc turns per second. */
    private static final float SPIN_SPEED = 230f;
    /** One grow-and-shrink cycle of the arc, in milliseconds. */
    private static final long CYCLE_MS = 1400;
    /**
     * Shortest and longest arc in degrees, reached at the start and at the middle of each cycle.
     */
    private static final float MIN_SWEEP = 16f;
    private static final float MAX_SWEEP = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int barWidth;
    private float startAngle;
    /**
     * Uptime of the last drawn frame. -1 means there has been no frame yet, so the next onDraw
     * only records the time and moves nothing.
     */
    private long lastFrameTime = -1;
    /**
     * Milliseconds into the current grow-and-shrink cycle, always kept below CYCLE_MS.
     */
    private long cycleTime;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(getResources().getColor(R.color.widget_accent));
        barPaint.setStrokeWidth(barWidth);
    }

    /**
     * Sets the thickness of the arc in pixels.
     */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        barPaint.setStrokeWidth(barWidth);
        // The inset of the bounds depends on the stroke width, so the bounds are worked out again
        // at the current size.
        updateBounds(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    private void updateBounds(int w, int h) {
        // The arc sits in the centred square, inset by half the stroke so it is never cut off.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // For example w = 100, h = 60, no padding and a 3 px bar: size is 60, left is 20 + 1.5 =
        // 21.5, top is 1.5, and the bounds end at 78.5 and 58.5.
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f + barWidth / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f + barWidth / 2f;
        arcBounds.set(left, top, left + size - barWidth, top + size - barWidth);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // A wheel that comes back into view starts from where it stopped, without a jump.
        lastFrameTime = -1;
        // The frame loop stops while the view is hidden, so one invalidate is needed to start it
        // again.
        if (visibility == VISIBLE) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (lastFrameTime >= 0) {
            long delta = now - lastFrameTime;
            // A 16 ms frame turns the arc by 230 * 16 / 1000 = 3.68 degrees. The modulo keeps the
            // angle below 360.
            startAngle = (startAngle + SPIN_SPEED * delta / 1000f) % 360f;
            cycleTime = (cycleTime + delta) % CYCLE_MS;
        }
        lastFrameTime = now;

        // The sweep follows a cosine from MIN_SWEEP up to MAX_SWEEP and back once per cycle.
        double phase = 2 * Math.PI * cycleTime / CYCLE_MS;
        // At cycleTime 0 the sweep is 16 degrees. At 700 ms, half the cycle, 1 - cos(pi) = 2 gives
        // the full 270.
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * (float) (1 - Math.cos(phase)) / 2f;
        // Subtracting 90 puts angle 0 at the top of the wheel instead of at the right.
        canvas.drawArc(arcBounds, startAngle - 90f, sweep, false, barPaint);

        // Stops the frame loop once the view is no longer shown.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
