/*
 * Draws a horizontal slider with five labelled ticks and a round knob, and turns horizontal drags
 * into an integer progress value. That value is pushed to a ProgressListener together with a
 * caller-set type string. onMeasure fills width and lineY, and onDraw derives the tick spacing
 * step from width. onTouchEvent then reads step to decide which quarter of the track the knob is
 * in, so the view has to be measured and drawn before drags map to sensible values. Lifting the
 * finger only calls onRelease; the last progress is not sent again.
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

/**
 * 音量调节进度条
 */

public class VolumeView extends View {

    private Paint    linePaint;
    private Paint    textPaint;
    private Paint    circlePaint;
    /**
     * Kept for the resource and dp lookups in initPaints, onDraw and onTouchEvent.
     */
    Context context;
    int progress;
    private boolean touching;
    /**
     * The value 50 works as a marker for a knob that has not been placed: measureWidth only
     * centres the knob while knobX still equals 50.
     */
    private   int     knobX                  = 50;
    private   int     pendingPercent         = -1; // 待应用的百分比，-1 表示无
    /**
     * Both are written by measureWidth and measureHeight, then read by onDraw and by the clamps in
     * onTouchEvent.
     */
    private   int     width                  = 0;
    private   int     lineY                  = 0;
    /**
     * Tick spacing, recomputed on every onDraw as width/4-7 and reused by onTouchEvent; it stays 0
     * until the first draw.
     */
    int step;
    private String type;
    /**
     * Touches are declined when this holds exactly the string "enable"; any other value, including
     * null, leaves dragging on.
     */
    private String enableTouch;
    private ProgressListener progressListener;
    public VolumeView(Context context) {

        this(context,null);

    }
    /**
     * Reads colours through the context field, so the constructor must assign context before
     * calling this.
     */
    private void initPaints() {
        // 背景线条画笔
        linePaint = new Paint();
        linePaint.setColor(context.getResources().getColor(R.color.delay_line));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);

        // 文本画笔
        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.delay_text));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(2f);
        textPaint.setTextSize(DensityUtils.dpToPx(14f, context));

        // 圆点画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(4f);
    }
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Starting at Integer.MAX_VALUE means an UNSPECIFIED spec, which neither case matches,
        // returns that value; AT_MOST caps it at the spec size, and EXACTLY takes the size as it
        // is.
        int result = Integer.MAX_VALUE;

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        // The track sits a third of the way down, e.g. at 90 px for a height of 270.
        lineY = result / 3;

        return result;
    }
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result   = Integer.MAX_VALUE;

        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        width = result;
        // For width 420 this gives (420-20)*2/4+10 = 210, which is halfway between 10 and
        // width-10.
        if (knobX ==50){
            knobX = (result - 10*2)*2/4+10;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // 水平线条
        canvas.drawLine(14, lineY, width - 14, lineY, linePaint);
        // For width 420, step is 98, and the ticks land at x = 14, 112, 210, 308 and 406.
        step = width/4-7;
        // 应用待定的百分比位置
        if (pendingPercent != -1)
        {
            // Converts the pending percent into pixels over the full width, e.g. 25% of 420 gives
            // 105, and then clears it so it is applied once.
            knobX = (width * pendingPercent) / 100;
            pendingPercent = -1;
        }

        // 刻度线和标签
        textPaint.setTextSize(DensityUtils.dpToPx(12f, context));
        String[] dashArr = {"0倍", "0.5倍", "1倍", "10倍", "20倍"};
        for (int i = 0; i < 5; i++) {
            canvas.drawLine(step * i+14, lineY, step * i+14, lineY-20, linePaint);
            // The last label moves further left (step-12 per index instead of step-5): at step 98
            // it starts at 344 rather than 372.
            if (i==4){
                canvas.drawText(dashArr[i], (step-12) * i, lineY + DensityUtils.dpToPx(18f, context), textPaint);
            }else {
                canvas.drawText(dashArr[i], (step-5) * i, lineY + DensityUtils.dpToPx(18f, context), textPaint);
            }

        }
        canvas.restore();

        // The knob is stacked from the outside in: a light grey 19.5 px disc, a white 18 px disc,
        // a thin white arc and a red 13 px centre.
        circlePaint.setColor(Color.parseColor("#eeeeee"));
        canvas.drawCircle(knobX, lineY, 19.5f, circlePaint);
        circlePaint.setColor(Color.parseColor("#ffffff"));
        canvas.drawCircle(knobX, lineY, 18f, circlePaint);
        circlePaint.setColor(Color.parseColor("#ffffff"));

        RectF rectF = new RectF(knobX-10 , lineY, knobX, lineY+1);
        circlePaint.setStrokeWidth(1f);
        canvas.drawArc(rectF, 0, 360, false, circlePaint);
        circlePaint.setColor(Color.parseColor("#DF514F"));
        canvas.drawCircle(knobX, lineY, 13f, circlePaint);


    }

    /**
     * 拖动监听
     */
    public interface  ProgressListener{
        void onProgressChanged2(String type ,int progress);
        void onRelease();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This replaces the size set by super.onMeasure, and the two helpers also refresh width,
        // lineY and the first knob position.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ("enable".equals(enableTouch)){
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touching =true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A MOVE is declined until a DOWN has set touching.
                if (!touching)
                {
                    return false;
                }
                // The knob is drawn 10 px left of the finger. Positions past width snap to
                // width-22, and positions below 10 dp snap to 10 dp.
                knobX =(int) ( event.getX() -10);
                if(knobX > width){
                    knobX = width-20-2;
                }else if(knobX < DensityUtils.dpToPx(10, context)){
                    knobX = DensityUtils.dpToPx(10, context);
                }
                // Each quarter of the track has its own scale. The offset into quarter 1, 2, 3 or
                // 4 goes to DiscountUtils.divide with step/5, step/5, step/90 or step/100 as the
                // divisor, and then 0, 5, 10 or 100 is added. At or beyond 10+4*step no branch
                // matches, so progress keeps its last value.
                if(knobX <  step *(1)){
                    progress = (int) DiscountUtils.divide( 
                        knobX+"" , DiscountUtils.divide( step +"" ,5+"", 2) + "", 2);
                }else if (knobX < step *(2) ){
                    progress = (int) (DiscountUtils.divide( 
                        (knobX- step )+"" , DiscountUtils.divide( step +"" , 5+"", 2) + "", 2)+5);
                }else if (knobX < step *(3)){
                    progress = (int) (DiscountUtils.divide( 
                        (knobX- step *(2))+"" , DiscountUtils.divide( step +"" , 90+"", 2) + "", 2)+10);
                }else if (knobX < 10+ step *(4)){
                    progress = (int) (DiscountUtils.divide( 
                        (knobX- step *3)+"" , DiscountUtils.divide( step +"" , 100+"", 2) + "", 2)+100);
                }
                if (progressListener !=null){
                    // The listener is called on every move, not only for the final value.
                    progressListener.onProgressChanged2(type,progress);
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:{
                if (progressListener !=null){
                    progressListener.onRelease();
                }
                break;
            }

        }
        return true;
    }

    public void setEnbleTouch(String enbleTouch) {
        this.enableTouch = enbleTouch;
    }
    public  void setProgressListener(ProgressListener progressListener){
        this.progressListener = progressListener;
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Passed back unchanged as the first argument of onProgressChanged2.
     */
    public void setType(String type) {
        this.type = type;
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // context must be assigned before initPaints runs, because initPaints reads resources
      // through it.
      this.context = context;
      initPaints();
    }

}
