/*
 * EditText that draws a dashed horizontal line in the base_red colour at the bottom of each
 * line-height band over its full height, on top of the normal text drawing.
 */
package com.my.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welretix.codec.R;

public class LineEditext extends EditText {
    private Paint linePaint;
    private int lineColor;
    /**
     * Dashes of 5 px on and 5 px off, starting 1 px into the pattern.
     */
    private PathEffect dashEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
    private Path linePath;

    public LineEditext(Context context) {
        super(context);
        initPaint(context);
    }


    public LineEditext(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public LineEditext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        linePaint = new Paint();
        lineColor = context.getResources().getColor(R.color.base_red);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setPathEffect(dashEffect);
        // A single Path is reused for every line and reset after each one.
        linePath = new Path();
    }


    @Override
    @SuppressLint("NewApi")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int line_height = getLineHeight();
        // Lines are spaced by getLineHeight from the view's top: height 130 with line height 40
        // gives 3 lines at y = 40, 80 and 120, and the 10 px remainder gets none.
        int count = height / line_height;
        for (int i = 0; i < count; i++) {
            int startY = line_height * (i + 1);
            linePath.moveTo(0, startY);
            linePath.lineTo(getWidth() - 1, startY);
            canvas.drawPath(linePath, linePaint);
            // Reset so the next moveTo starts a fresh path instead of redrawing the earlier lines.
            linePath.reset();
        }
    }
}
