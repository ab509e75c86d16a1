/*
 * Horizontal slider with five ticks labelled 0.1S to 10S, drawn as a line with a round thumb, that
 * reports an integer progress while the thumb is dragged. Measuring stores the width, puts the
 * line at a third of the height and parks the thumb at the second tick. onDraw derives the tick
 * spacing stepWidth from the stored width. onTouchEvent moves the thumb, maps its x to progress
 * through four segments of different span, notifies the ProgressListener and redraws; it reports
 * the end of the drag on ACTION_UP. Since stepWidth is only set in onDraw, the mapping relies on
 * at least one draw having happened.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.telnelia.wzzyy.common.DensityUtils;
import app.util.DiscountUtils;

import com.welretix.codec.R;

public class DelayTimeView extends View {
    private Paint circlePaint, linePaint, textPaint;
    private boolean tracking;
    /**
     * Thumb centre x in view pixels; overwritten by measureWidth, by drags and by a pending
     * percentage.
     */
    private int thumbX = 50;
    /**
     * Percentage of the width to place the thumb at on the next draw; -1 means none is pending.
     */
    private int pendingPercent = -1;

    private int viewWidth = 0;
    private int lineY = 0;
    /**
     * Gap between ticks, recomputed in each onDraw as a quarter of the width minus 5.
     */
    int stepWidth;
    private ProgressListener progressListener;
    /**
     * Last value sent to onProgress; it is kept when the thumb lands past the last segment.
     */
    int progress;
    Context context;

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.delay_line));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);

        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.delay_text));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2);
        // onDraw sets the text size to 12 dp each time, so this 14 dp value is replaced before any
        // text is drawn.
        textPaint.setTextSize(DensityUtils.dpToPx(14, context));
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(4);
    }

    private int measureHeight(int heightMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            // Min with Integer.MAX_VALUE always yields specSize; UNSPECIFIED falls to the suggested
            // minimum height.
            result = Math.min(Integer.MAX_VALUE, specSize);
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getSuggestedMinimumHeight();
        }
        // The line and thumb sit a third of the way down, e.g. y = 40 in a 120 px tall view.
        lineY = result / 3;
        return result;
    }

    private int measureWidth(int widthMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(Integer.MAX_VALUE, specSize);
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getSuggestedMinimumWidth();
        }
        viewWidth = result;
        // Each measure moves the thumb back to the second tick: for a 420 px width, (420 - 20) / 4
        // + 10 = 110, the same x as the tick at stepWidth + 10.
        thumbX = (viewWidth - 20) / 4 + 10;

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawLine(10, lineY, viewWidth - 10, lineY, linePaint);

        // For a 420 px width stepWidth is 100, which puts the ticks at x = 10, 110, 210, 310 and
        // 410.
        stepWidth = viewWidth / 4 - 5;
        if (pendingPercent != -1) {
            // Applied once and then cleared; e.g. 50 percent of 420 px puts the thumb at x = 210.
            thumbX = (viewWidth * pendingPercent) / 100;
            pendingPercent = -1;
        }

        textPaint.setTextSize(DensityUtils.dpToPx(12, context));
        String[] texts = new String[]{"0.1S", "0.5S", "1S", "5S", "10S"};
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(stepWidth * i + 10, lineY, stepWidth * i + 10, lineY - 20, linePaint);
            if (i == 4) {
                // Labels shift left as i grows; with stepWidth 100 they start at 0, 95, 190 and
                // 285, and the last, longer label starts at 352.
                canvas.drawText(texts[i], ((stepWidth - 12) * i), lineY + DensityUtils.dpToPx(18, context), textPaint);
            } else {
                canvas.drawText(texts[i], ((stepWidth - 5) * i), lineY + DensityUtils.dpToPx(18, context), textPaint);
            }
        }
        // Pairs with the save above; the thumb below is drawn outside that saved state.
        canvas.restore();
        // The thumb has three layers: a grey disc of radius 18, then an arc in the outline colour
        // on a 1 px rectangle at its centre, then an inner disc of radius 8.
        circlePaint.setColor(Color.parseColor("#a7a7a7"));
        canvas.drawCircle(thumbX, lineY, 18, circlePaint);
        circlePaint.setColor(context.getResources().getColor(R.color.delay_outline));
        RectF rect = new RectF(thumbX, lineY, thumbX + 1, lineY + 1);
        // The stroke width is not set back, so it stays at 1 for later draws.
        circlePaint.setStrokeWidth(1);
        canvas.drawArc(rect, 0, 360, false, circlePaint);

        circlePaint.setColor(context.getResources().getColor(R.color.delay_circle));
        canvas.drawCircle(thumbX, lineY, 8, circlePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Java evaluates measureWidth before measureHeight, so viewWidth and thumbX are set before
        // lineY.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The true returned below for ACTION_DOWN is what lets the later move and up
                // events reach this view.
                tracking = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!tracking) return false;
                // The thumb trails the finger by 10 px. Past the view width it snaps to viewWidth
                // - 22, and below 10 dp it is held at 10 dp.
                thumbX = (int) (event.getX() - 10);
                if (thumbX > viewWidth) {
                    thumbX = viewWidth - 22;
                } else if (thumbX < DensityUtils.dpToPx(10, context)) {
                    thumbX = DensityUtils.dpToPx(10, context);
                }
                // 每段刻度按各自的跨度换算为进度值
                if (thumbX < stepWidth * 1) {
                    float b = DiscountUtils.divide(stepWidth+"","4",2);
                    float c = DiscountUtils.divide(thumbX+"",b+"",2);
                    progress = (int) (c+1);
                } else if (thumbX < stepWidth * 2) {
                    float b = DiscountUtils.divide(stepWidth+"","5",2);
                    float c = DiscountUtils.divide((thumbX-stepWidth)+"",b+"",2);
                    progress = (int) (5+c);
                } else if (thumbX < stepWidth * 3) {
                    float b = DiscountUtils.divide(stepWidth+"","40",2);
                    float c = DiscountUtils.divide((thumbX-stepWidth*2)+"",b+"",2);
                    progress = (int) (10+c);
                } else if (thumbX < stepWidth * 4 + 10) {
                    float b = DiscountUtils.divide(stepWidth+"","50",2);
                    float c = DiscountUtils.divide((thumbX-stepWidth*3)+"",b+"",2);
                    progress = (int) (50+c);
                }
                if (progressListener != null) {
                    // Called on every move event, not only when the value changes.
                    progressListener.onProgress(progress);
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (progressListener != null) {
                    progressListener.onTouchEnd();
                }
                break;
            }
        }
        // Every event is consumed except a move that arrives while not tracking.
        return true;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * onProgress fires on each drag step with the mapped value; onTouchEnd fires on each
     * ACTION_UP.
     */
    public interface ProgressListener {
        void onProgress(int progress);

        void onTouchEnd();
    }

    public DelayTimeView(Context context) {
        this(context, null);
    }

    public DelayTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelayTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for the resource and dp lookups made while drawing and handling touches.
        this.context = context;
        initPaints();
    }

}
