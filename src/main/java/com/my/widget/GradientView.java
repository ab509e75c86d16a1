/*
 * Button-like view that fills a rounded or per-corner-shaped outline with a horizontal gradient,
 * optionally draws a bitmap at the left, and draws one line of text either after the bitmap or
 * centred. The constructor reads colours, radii, text, size and gravity from the gradientView
 * styleable and measures the text once into textRect. onMeasure uses that rectangle and the image
 * size for wrap_content sizes, and stores viewWidth and viewHeight for onDraw to paint into. With
 * press feedback on, onTouchEvent swaps in press colours on ACTION_DOWN. It puts the saved ones
 * back on ACTION_UP, or after 300 ms without movement. The setters change fields directly; only
 * some of them request a redraw or relayout.
 */
package com.my.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.telnelia.wzzyy.common.DensityUtils;

import com.welretix.codec.R;

public class GradientView extends View {

    /**
     * A strokeColor of 0 means no border; any other value switches the paint to outline-only
     * drawing.
     */
    int strokeColor, startColor, endColor, centerColor;
    Paint paint;
    /**
     * Read from isShowPress; when false, touches only trigger performClick.
     */
    boolean pressEnabled = false;
    int contentSize;
    int contentColor;
    /**
     * 0 places the text left-aligned after the image; any other value centres it.
     */
    int contentGravity;
    int contentMarginLeft;
    int radius;
    Context context;
    Bitmap image;
    int imageWidth;
    int imageHeight;
    String text;
    int viewWidth;
    int viewHeight;
    View.OnClickListener clickListener;
    Rect textBounds;

    /**
     * Bound to the looper of the thread that builds the view; used only for the delayed colour
     * restore.
     */
    Handler handler = new Handler();
    /**
     * Colours in effect before a press, captured on ACTION_DOWN and written back on release or by
     * pressRestoreRunnable.
     */
    int savedStartColor;
    int savedEndColor;
    int savedStrokeColor;
    int savedContentColor;
    /**
     * Per-corner radii; when all four are 0, the single radius is used for every corner instead.
     */
    int leftTopRadius;
    int rightTopRadius;
    int rightBottomRadius;
    int leftBottomRadius;
    int pressTextColor, pressStartColor, pressEndColor;
    /**
     * Restores the pre-press colours once a press has seen no movement for 300 ms; it is removed
     * on ACTION_UP and before each reschedule on move.
     */
    Runnable pressRestoreRunnable = new Runnable() {
        @Override
        public void run() {
            strokeColor = savedStrokeColor;
            startColor = savedStartColor;
            endColor = savedEndColor;
            contentColor = savedContentColor;
            invalidate();
        }
    };
    /**
     * Bounds of the current text at contentSize, refreshed only in the constructor and setText;
     * onMeasure reads its width and height.
     */
    Rect textRect;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Missing attributes fall back to 0 for colours, 5 dp for radius, 16 sp for text size and
        // 0 for the other sizes.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.gradientView);
        if (ta != null) {
            strokeColor = ta.getColor(R.styleable.gradientView_strokeColor, 0);
            startColor = ta.getColor(R.styleable.gradientView_startColor, 0);
            centerColor = ta.getColor(R.styleable.gradientView_centerColor, 0);
            endColor = ta.getColor(R.styleable.gradientView_endColor, 0);
            pressEnabled = ta.getBoolean(R.styleable.gradientView_isShowPress, false);
            pressTextColor = ta.getColor(R.styleable.gradientView_pressTextColor, 0);
            pressStartColor = ta.getColor(R.styleable.gradientView_pressStartColor, 0);
            pressEndColor = ta.getColor(R.styleable.gradientView_pressEndColor, 0);
            contentGravity = ta.getInteger(R.styleable.gradientView_content_gravity, 0);
            int imageId = ta.getResourceId(R.styleable.gradientView_image, 0);
            // A missing image attribute gives resource id 0; the null check after the attributes
            // then zeroes the image size.
            image = BitmapFactory.decodeResource(getResources(), imageId);
            // Both image dimensions are read from the radius entry with a 0 default, so a distinct
            // width and height can only be given through setImage.
            imageWidth = ta.getDimensionPixelSize(R.styleable.gradientView_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            imageHeight = ta.getDimensionPixelSize(R.styleable.gradientView_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            text = ta.getString(R.styleable.gradientView_contents);
            radius = ta.getDimensionPixelSize(R.styleable.gradientView_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            leftTopRadius = ta.getDimensionPixelSize(R.styleable.gradientView_left_top_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            rightTopRadius = ta.getDimensionPixelSize(R.styleable.gradientView_right_top_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            rightBottomRadius = ta.getDimensionPixelSize(R.styleable.gradientView_right_bottom_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            leftBottomRadius = ta.getDimensionPixelSize(R.styleable.gradientView_left_bottom_radius, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            contentSize = ta.getDimensionPixelSize(R.styleable.gradientView_contentSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            contentMarginLeft = ta.getDimensionPixelSize(R.styleable.gradientView_contentMarginLeft, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
            contentColor = ta.getColor(R.styleable.gradientView_contentColor, 0);
            ta.recycle();
        }
        // Without a bitmap, the image adds no width or height to measuring or to text placement.
        if (image == null) {
            imageWidth = 0;
            imageHeight = 0;
        }
        paint = new Paint();
        textRect = new Rect();
        paint.setTextSize(contentSize);
        // text must be non-null here, so the contents attribute has to be set; the rectangle holds
        // the tight bounds of the glyphs.
        paint.getTextBounds(text, 0, text.length(), textRect);

    }

    /**
     * Replaces the bitmap and its size without requesting layout or a redraw, so callers must
     * trigger those to show the change.
     */
    public void setImage(int drawableId, int width, int height) {
        image = BitmapFactory.decodeResource(context.getResources(), drawableId);
        imageWidth = width;
        imageHeight = height;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        //抗锯齿
        //画线性渐变背景：
        LinearGradient gradient = new LinearGradient(0, viewHeight / 2, viewWidth, viewHeight / 2, startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(gradient);  //将渐变色设置到画笔
        // With the shader still set, the border is painted with the gradient rather than
        // strokeColor, 1 dp wide with round joins. STROKE style means only the outline is drawn,
        // with no fill.
        if (strokeColor != 0) {
            //设置边框
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStyle(Paint.Style.STROKE);  //描边
            paint.setColor(strokeColor);
            paint.setStrokeWidth(DensityUtils.dpToPx(1, context));  //描边宽度
        }
        // Equal-corner case: the rectangle is inset 2.5 px on each side and radius applies to all
        // four corners.
        if (leftBottomRadius == 0 && leftTopRadius == 0 && rightBottomRadius == 0 && rightTopRadius == 0) {
            RectF rectf = new RectF(2.5f, 2.5f, viewWidth - 2.5f, viewHeight - 2.5f);
            canvas.drawRoundRect(rectf, radius, radius, paint);
        } else {
            // Per-corner case: each corner is a quadratic curve with the view corner as control
            // point, so a radius of 0 gives a square corner; the path runs clockwise from the
            // top-left.
            Path path = new Path();
            path.moveTo(leftTopRadius, 0);
            path.lineTo(viewWidth - rightTopRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, rightTopRadius);
            path.lineTo(viewWidth, viewHeight - rightBottomRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - rightBottomRadius, viewHeight);
            path.lineTo(leftBottomRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);
            // The clip is not restored in this method, so the image and text drawn after it are
            // also kept inside the shape.
            canvas.clipPath(path);
            canvas.drawPath(path, paint);
        }
        if (image != null) {
            RectF destRect = new RectF();
            // The image sits at the left padding, centred vertically; for a 100 px tall view and a
            // 24 px image it spans y = 38 to 62.
            destRect.set(getPaddingLeft(), viewHeight / 2 - imageHeight / 2, getPaddingLeft() + imageWidth, viewHeight / 2 + imageHeight / 2);
            canvas.drawBitmap(image, null, destRect, paint);
        }
        // The text is a plain fill in contentColor, so the shader must be cleared or the gradient
        // would colour it. The FILL style also carries into the next onDraw, which is what makes
        // the background a fill when strokeColor is 0.
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        paint.setColor(contentColor);
        paint.setTextSize(contentSize);
        paint.setFakeBoldText(false);
        if (contentGravity == 0) {
            paint.setTextAlign(Paint.Align.LEFT);
            // The baseline centres the box from font top to bottom: with top -40, bottom 10 and
            // height 100, (100 - 10 - 40) / 2 + 40 = 65.
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            //决定基线位置
            int baseline = (viewHeight - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top;

            //计算基线位置，将text垂直居中绘制
            canvas.drawText(text, contentMarginLeft + imageWidth + getPaddingLeft(), baseline, paint);
        } else {
            // Centred text uses the canvas size rather than viewWidth and viewHeight; e.g. height
            // 100 with ascent -30 and descent 8 gives y = 50 + 11 = 61.
            paint.setTextAlign(Paint.Align.CENTER);
            int y = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
            canvas.drawText(text, canvas.getWidth() / 2, y, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            // match_parent 这里通常写成 View.MeasureSpec.EXACTLY
            // 如果是MATCH_PARENT或具体大小(如100dp)，直接设置宽为specSize
            // wrap_content：通常写成  MeasureSpec.AT_MOST
            viewWidth = widthSize;
        } else {
            // Any non-exact width is the natural content width (image, text, both paddings and the
            // margin), with no clamp to an AT_MOST size.
            int desired = imageWidth + textRect.width();
            viewWidth = desired + getPaddingLeft() + getPaddingRight() + contentMarginLeft;
        }

        // 和宽一样
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {

            // Height stacks image and text heights plus vertical padding, e.g. 10 + 10 + 24 + 20 =
            // 64, which an AT_MOST of 50 then clamps to 50.
            int desired = getPaddingTop() + getPaddingBottom() + imageHeight + textRect.height();
            if (heightMode == MeasureSpec.AT_MOST) {
                viewHeight = Math.min(desired, heightSize);
            } else {
                viewHeight = desired;
            }
        }
        // onDraw paints into viewWidth and viewHeight, so drawing follows this result even if a
        // parent lays the view out at another size.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With press feedback on, every event is consumed, so the whole gesture arrives here.
        if (pressEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (pressEnabled) {
                        // The colours are saved before the swap, and the stroke is set to 0 so the
                        // pressed look is a plain gradient fill.
                        savedStrokeColor = strokeColor;
                        savedStartColor = startColor;
                        savedEndColor = endColor;
                        savedContentColor = contentColor;
                        strokeColor = 0;
                        startColor = pressStartColor;
                        endColor = pressEndColor;
                        contentColor = pressTextColor;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The click fires on every ACTION_UP, wherever the finger is lifted.
                    performClick();
                    if (pressEnabled) {
                        handler.removeCallbacks(pressRestoreRunnable);
                        strokeColor = savedStrokeColor;
                        startColor = savedStartColor;
                        endColor = savedEndColor;
                        contentColor = savedContentColor;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressEnabled) {
                        handler.removeCallbacks(pressRestoreRunnable);
                        // Each move pushes the restore 300 ms later, so holding still for 300 ms
                        // brings back the normal colours while the finger is still down.
                        handler.postDelayed(pressRestoreRunnable, 300);
                    }
                    break;
            }
            return true;
        } else {
            // Without press feedback, the click fires on whatever event arrives. Because false is
            // returned, that is normally only ACTION_DOWN, since later events of a gesture go to a
            // view only if it took the down.
            performClick();
        }
        return false;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setBgColor(int color) {
        // Gives a solid background by making both gradient ends equal and removing the border.
        startColor = endColor = color;
        strokeColor = 0;
        invalidate();
    }

    /**
     * This setter and those for margin, end colour and start colour do not invalidate; the new
     * value shows on the next draw.
     */
    public void setContentColor(int color) {
        contentColor = color;
    }

    public void setContentMarginLeft(int left) {
        contentMarginLeft = left;
    }

    public void setEndColor(int color) {
        endColor = color;
    }

    public void setStartColor(int color) {
        startColor = color;
    }

    public void setStrokeColor(int strokeColor) {
        // All three colours take the value, so a non-zero colour gives an outline-only shape in
        // that colour.
        startColor = endColor = this.strokeColor = strokeColor;
        invalidate();
    }

    public void setText(String text) {
        // Null or empty text is ignored, so the text cannot be cleared this way. Otherwise the
        // bounds are re-measured at the paint's current text size, and layout is requested because
        // the wrap size depends on them.
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
            paint.getTextBounds(text, 0, text.length(), textRect);
            requestLayout();
            invalidate();
        }
    }
}
