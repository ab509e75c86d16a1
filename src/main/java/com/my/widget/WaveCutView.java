/*
 * Draws an audio trim bar: 41 rounded bars of cycling heights inside a red frame, with left and
 * right bitmap handles whose inner edges mark a selection in seconds. Handle pixels and seconds
 * are converted through totalDur over a track that starts 22 dp from the left and is unitWidth*40
 * wide. onDraw writes the results into startSec and endSec, and onTouchEvent reports them to the
 * CutListener when the finger lifts. setTotalDur must come before drawing, since every conversion
 * divides by totalDur. setRange and setLoad set the flags that make onDraw choose between placing
 * the handles from seconds and resetting them to the outer edges.
 */
package com.my.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.telnelia.wzzyy.common.DensityUtils;
import app.util.DiscountUtils;

import com.welretix.codec.R;

/**
 * 波形裁剪条
 */

public class WaveCutView extends View {

    /** 总共分成 40 段 */
    private final int segmentCount = 40;
    private Paint paint;
    private TextPaint textPaint;
    int viewWidth;
    int viewHeight;
    /**
     * Handle rectangles are rebuilt on each onDraw; onTouchEvent hit-tests and drags from them, so
     * it relies on at least one draw having happened.
     */
    RectF leftRect;
    RectF rightRect;
    /** 8 种波形高度 */
    private int[] cutWidths;
    /** 左右手柄宽度 */
    private int handleWidth;
    /**
     * Vertical centre of the bars. A value of 0 also tells onDraw to build the default layout.
     */
    private int barY;
    /**
     * unitWidth is the pitch of one of the 40 slots, and gap is the empty part of each slot, two
     * thirds of unitWidth, so each bar is unitWidth/3 wide.
     */
    private float unitWidth;
    private float gap;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    boolean draggingLeft, draggingRight;

    /**
     * Holds the x of the previous event, so each MOVE applies only the distance moved since the
     * last one.
     */
    float lastTouchX;
    /**
     * leftX and rightX are the outer edges of the handles; leftHandleRight and rightHandleLeft are
     * the inner edges that define the selection.
     */
    float leftX, rightX;
    private CutListener dragListener;
    float leftHandleRight;
    float rightHandleLeft;

    float totalDur;
    /**
     * setRange sets these, and onDraw rewrites them from the handle positions.
     */
    int startSec;
    int   endSec;
    String totalText;
    String placeholderTime = "00:00";
    /**
     * Set by setRange or setLoad; the next onDraw places the handles from startSec and endSec and
     * clears the flag.
     */
    boolean  needsLayout = false;
    Context context;
    public interface CutListener {
        void onCutChanged(int startSec, int endSec);
    }

    public WaveCutView(Context context) {
        super(context);
        init(context);
    }

    public WaveCutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaveCutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private float measureTextWidth(String text) {
        return textPaint.measureText(text);
    }
    /**
     * Converts the dp sizes once. The eight bar heights repeat across the bars, and the handle
     * bitmaps are decoded once and scaled into the handle rectangles at draw time.
     */
    private void init(Context context) {
        this.context = context;
        cutWidths = new int[] {
                DensityUtils.dip2px(context,26f),
                DensityUtils.dip2px(context,18f),
                DensityUtils.dip2px(context,18f),
                DensityUtils.dip2px(context,18f),
                DensityUtils.dip2px(context,18f),
                DensityUtils.dip2px(context,18f),
                DensityUtils.dip2px(context,26f),
                DensityUtils.dip2px(context,38f),
        };

        paint = new Paint();
        textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtils.dip2px(context,12));
        textPaint.setColor(Color.parseColor("#666666"));
        handleWidth =DensityUtils.dip2px(context,17f);

        leftBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_left);
        rightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.cut_rect_right);

    }
    /**
     * Takes seconds, not pixels; a value above totalDur would place a handle past the end of the
     * track.
     */
    public void setRange(int minStart,int minEnd) {
        this.startSec = minStart;
        this.endSec = minEnd;
        needsLayout = true;  // 手柄位置在下次 onDraw 时重算

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //标记，重新布局
        if (needsLayout){
            // Centres the bars in the area above the 20 dp kept for the time labels.
            barY = (viewHeight - DensityUtils.dip2px(context,20)) / 2;
            //每段宽度
            unitWidth = DiscountUtils.divide(
                    (viewWidth - handleWidth * 2 - DensityUtils.dip2px(context,12)) + "", "40", 2);
            //间隔空隙
            gap = DiscountUtils.divide(unitWidth * 2 +"" ,"3", 2);
            // Seconds map linearly onto the track. With totalDur 60, startSec 15 and a 354 px
            // track, 15*354/60+22 = 110.5 is the inner edge, and 93.5 is the outer edge.
            leftX = startSec*(unitWidth*40)/totalDur + DensityUtils.dip2px(context,22);
            leftHandleRight = leftX;
            leftX =leftX -handleWidth;

            // The right handle is placed the same way, but its outer edge lies handleWidth to the
            // right of the inner edge.
            rightX = endSec*(unitWidth*40)/totalDur + DensityUtils.dip2px(context,22);
            rightHandleLeft =  rightX;
            rightX = rightHandleLeft + handleWidth;
            needsLayout = false;
        }else if (barY ==0){
            barY = (viewHeight - DensityUtils.dip2px(context,20)) / 2;
            //每段宽度
            unitWidth = DiscountUtils.divide(
                    (viewWidth - handleWidth * 2 - DensityUtils.dip2px(context,12)) + "", "40", 2);
            //间隔空隙
            gap = DiscountUtils.divide(unitWidth * 2 +"" ,"3", 2);

            leftX = 0f;
            leftHandleRight = handleWidth;
            rightHandleLeft = viewWidth-handleWidth;
            rightX = viewWidth;
        }

        paint.setAntiAlias(true);

        // 绘制外框
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#F14B4B"));
        paint.setStrokeWidth(DensityUtils.dip2px(context,0.5f));
        // The frame runs from 12 dp to 10 dp short of the right edge and stops 20 dp above the
        // bottom, which leaves room for the time text.
        RectF middleRect = new RectF();
        middleRect.left = DensityUtils.dip2px(context,12);
        middleRect.top = 0;
        middleRect.right = viewWidth-DensityUtils.dip2px(context,10);
        middleRect.bottom = viewHeight  - DensityUtils.dip2px(context,20);
        canvas.drawRoundRect(middleRect,DensityUtils.dip2px(context,5), DensityUtils.dip2px(context,5), paint);

        // 绘制第一段波形
        paint = new Paint();
        // The first bar, 38 dp tall, sits at the start of the track and turns grey once the left
        // handle's outer edge reaches 22 dp.
        if (leftX >= DensityUtils.dip2px(context,22))
            paint.setColor(Color.GRAY);
        else
            paint.setColor(Color.parseColor("#F14B4B"));

        RectF rectFS = new RectF(
                DensityUtils.dip2px(context,22),
                barY -DensityUtils.dip2px(context,19),
                DensityUtils.dip2px(context,22)+ unitWidth - gap ,
                barY+DensityUtils.dip2px(context,19)
        );

        canvas.drawRoundRect(rectFS,(unitWidth - gap)/2,(unitWidth - gap)/2,paint);

        // Bars 1 to 40 sit at unitWidth*i past the track start, and their heights cycle through
        // cutWidths by (i-1)%8. A bar is red only when it lies strictly between leftX and rightX,
        // the outer handle edges.
        for (int i = 1; i < segmentCount+1; i++) {
            int idx = (i-1) % cutWidths.length;
            float positionX = unitWidth * i + DensityUtils.dip2px(context,22);
            if (leftX >= positionX  || positionX >= rightX) {
                paint.setColor(Color.GRAY);
                 RectF rectF = new RectF(
                positionX,
                barY -cutWidths[idx]/2,
                        positionX + unitWidth -gap ,
                barY+cutWidths[idx]/2);
                 canvas.drawRoundRect(rectF,positionX/2,positionX/2,paint);
            } else {
                paint.setColor(Color.parseColor("#F14B4B"));
                RectF rectF = new RectF(
                        positionX,
                        barY -cutWidths[idx]/2,
                        positionX + unitWidth -gap ,
                        barY+cutWidths[idx]/2);
                canvas.drawRoundRect(rectF,positionX/2,positionX/2,paint);
            }
        }

        // 左时间
        String leftText;
        // Reverses the layout mapping: an inner edge of 110.5 on a 354 px track with totalDur 60
        // gives (110.5-22)*60/354 = 15 s, which is formatted from milliseconds.
        float leftFrame = totalDur * (leftHandleRight-DensityUtils.dip2px(context,22)) / (unitWidth* 40);
        leftText = DiscountUtils.formatTime((int) (leftFrame*1000));
        float leftTextWidth = measureTextWidth(leftText);
        // Left of the track start, the label shows the placeholder and startSec is forced to 0.
        // Otherwise startSec is the truncated seconds, and the label is centred over the handle.
        if (leftHandleRight < DensityUtils.dip2px(context,22)){
            leftText =placeholderTime;
            startSec = 0;
            canvas.drawText(leftText, leftHandleRight - leftTextWidth / 2f, viewHeight - DensityUtils.dip2px(context,5), textPaint);
        }else {
            // startSec and endSec are updated here during drawing, so ACTION_UP sends the values
            // from the last drawn frame.
            startSec = (int) leftFrame;
            leftText =""+leftText;
            canvas.drawText(leftText, (leftHandleRight- leftX-leftTextWidth)/2+leftX,
                    viewHeight - DensityUtils.dip2px(context,5), textPaint);
        }


        // 右时间
        String rightText;
        float rightFrame = totalDur * (rightHandleLeft-DensityUtils.dip2px(context,22)) / (unitWidth * 40);
        rightText =DiscountUtils.formatTime((int) (rightFrame*1000));
        float rightTextWidth = measureTextWidth(rightText);

        // Past the track end, the label shows the full duration and endSec takes totalDur
        // truncated, so the selection reaches the end of the audio.
        if (rightHandleLeft > DensityUtils.dip2px(context,22) + (unitWidth * 40)) {
            rightText =DiscountUtils.formatTime((int) ((totalDur*1000)));
            endSec=(int)totalDur;
            canvas.drawText(rightText,
                    rightHandleLeft - rightTextWidth/2f,
                    viewHeight - DensityUtils.dip2px(context,5), textPaint);
        } else{
            endSec=(int)  rightFrame;
            canvas.drawText(rightText,
                    (rightX-rightHandleLeft-rightTextWidth)/2+ rightHandleLeft, viewHeight - DensityUtils.dip2px(context,5),
                    textPaint);
        }

        // 左手柄
        paint.setColor(Color.WHITE);
        leftRect = new RectF();
        // The bitmap is stretched into the rectangle, which spans from the top to 20 dp above the
        // bottom.
        leftRect.set(leftX, 0, leftHandleRight,
                viewHeight - DensityUtils.dip2px(context,20));
        canvas.drawBitmap(leftBitmap, null, leftRect, paint);
        // 右手柄
        rightRect = new RectF();
        rightRect.set(rightHandleLeft, 0, rightX,
                viewHeight  - DensityUtils.dip2px(context,20));
        canvas.drawBitmap(rightBitmap, null, rightRect, paint);

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolve width
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only EXACTLY specs update the size. Under AT_MOST or UNSPECIFIED the previous values are
        // kept, and these are 0 at first.
        if (widthMode == MeasureSpec.EXACTLY)  viewWidth  = widthSize;


        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // Each hit zone reaches handleWidth beyond the handle on both sides; when both
                // zones match, MOVE drags the left handle.
                if ( lastTouchX > leftRect.left -handleWidth &&  lastTouchX <leftRect.right +handleWidth ) {
                    draggingLeft = true;
                }
                if ( lastTouchX > rightRect.left -handleWidth &&  lastTouchX <rightRect.right +handleWidth) {
                    draggingRight = true;
                }
                // Stops parent views from intercepting the drag until UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float dx = x - lastTouchX;
                if (draggingLeft) {
                    // The new position is the last drawn rectangle shifted by dx.
                    leftX =  leftRect.left + dx;
                    leftHandleRight =  leftRect.right + dx;
                    if ( leftX < 0) {
                        leftX = 0;
                        leftHandleRight = handleWidth;
                    }
                    // Example with gap 5.9: a rightHandleLeft of 200 puts the limit at 188.2, so a
                    // leftHandleRight of 190 is pulled back to 182.3, three gaps short of the
                    // right handle.
                    if (leftHandleRight > rightHandleLeft-gap*2) {//-两个间隙
                        leftHandleRight =  rightHandleLeft-gap*3;
                        leftX = leftHandleRight - handleWidth;
                        }
                    invalidate();
                } else if (draggingRight) {
                    // Mirrors the left handle: it is shifted from the last drawn rectangle,
                    // clamped at viewWidth, and kept three gaps from the left handle.
                    this.rightHandleLeft = rightRect.left + dx;
                    rightX = this.rightRect.right + dx;
                    if (rightX > viewWidth) {
                        rightX =viewWidth;
                        this.rightHandleLeft =  rightX - handleWidth;
                    }
                    if (this.rightHandleLeft < leftHandleRight+gap*2) {
                        this.rightHandleLeft = leftHandleRight+gap*3;
                        this.rightX =  this.rightHandleLeft + handleWidth;

                    }
                    invalidate();
                }
                lastTouchX = x;
                break;

            case MotionEvent.ACTION_UP:
                // Reports startSec and endSec as last computed in onDraw.
                if (dragListener != null)dragListener.onCutChanged(startSec,endSec);

                draggingLeft = draggingRight = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    public void setDragListener(CutListener listener) {
        this.dragListener = listener;
    }
    //重新布局
    public void setLoad(boolean needLayout) {
        needsLayout=needLayout;
        // Clearing barY makes the next onDraw rebuild the layout. It uses startSec and endSec when
        // needLayout is true; otherwise it puts the handles at the edges.
        barY = 0;
    }
    //设置音频文件总时长（秒）
    public void setTotalDur(float totalDur) {
        // Must be positive before drawing, because every pixel and second conversion divides by
        // it.
        this.totalDur = totalDur;
        totalText =DiscountUtils.formatTime( (int) (totalDur*1000));
    }
}
