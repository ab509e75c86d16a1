/*
 * Keeps recent samples in a ring buffer sized to the view's width and draws one bar per sample,
 * from the right edge leftwards. addData writes at next and advances it; count is capped at the
 * buffer length, so the oldest sample gets overwritten. onSizeChanged rebuilds the ring for the
 * new width and keeps the newest samples. onDraw walks back from next - 1. All three share next
 * and count, which must stay within the buffer length.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.welretix.codec.R;

/**
 * Live waveform of a recording: each sample handed to addData becomes a vertical bar whose height
 * follows its amplitude. New bars enter at the right and the older ones move left, so the view
 * always shows the latest stretch of sound.
 */
public class WaveView extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Horizontal distance between bars, 3 dp. The stroke is two thirds of it, which leaves a gap
     * between neighbours.
     */
    private final float barStep;
    /** Ring of the latest amplitudes; next is where the next one goes. */
    private short[] samples = new short[0];
    private int next;
    /**
     * Samples held, never more than samples.length.
     */
    private int count;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barStep = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        barPaint.setColor(getResources().getColor(R.color.widget_accent));
        barPaint.setStrokeWidth(barStep * 2 / 3);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Adds one 16-bit PCM sample to the right end of the wave.
     */
    public void addData(short sample) {
        if (samples.length == 0) {
            // Not laid out yet: keep a modest history until the real width is known.
            samples = new short[256];
        }
        samples[next] = sample;
        // Wraps to 0 at the end of the buffer, so once it is full each new sample replaces the
        // oldest.
        next = (next + 1) % samples.length;
        count = Math.min(count + 1, samples.length);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // One bar per barStep pixels, and at least one. For example, 300 px at a 9 px step gives
        // 33 bars.
        int capacity = Math.max(1, (int) (w / barStep));
        short[] resized = new short[capacity];
        // Keeps the newest samples that fit the new width, oldest first.
        int kept = Math.min(count, capacity);
        for (int i = 0; i < kept; i++) {
            // Shrinking a full ring of 4 with next = 1 to a capacity of 3 copies indexes 2, 3 and
            // 0, in that order, and leaves out the oldest sample, at 1.
            resized[i] = samples[(next - kept + i + samples.length) % samples.length];
        }
        samples = resized;
        count = kept;
        // When the new buffer is full, next wraps to 0, which is where the oldest sample now sits.
        next = kept % capacity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // The stroke width is taken off so the rounded caps stay inside the view.
        float halfHeight = getHeight() / 2f - barPaint.getStrokeWidth();
        for (int i = 0; i < count; i++) {
            // i = 0 is the newest sample, drawn at the right edge.
            short sample = samples[(next - 1 - i + samples.length) % samples.length];
            float amplitude = Math.abs((float) sample) / Short.MAX_VALUE;
            // -32768 gives an amplitude just above 1, which is clamped to 1. The 1 px minimum
            // keeps silence visible as a dot.
            float half = Math.max(1f, Math.min(1f, amplitude) * halfHeight);
            // With a 9 px step the newest bar sits at width - 4.5 and each older one 9 px further
            // left.
            float x = getWidth() - barStep / 2f - i * barStep;
            canvas.drawLine(x, centerY - half, x, centerY + half, barPaint);
        }
    }
}
