/*
 * Paints a rectangle that picks saturation and brightness for the current hue. A horizontal
 * gradient runs from white to the pure hue, and it is multiplied by a vertical gradient from white
 * to black. setHue changes the hue and requests a redraw.
 */
package com.velteno.colorpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ColorPlateView extends View {

    /**
     * TAG
     */
    private static final String TAG = ColorPlateView.class.getName();

    private Paint paint;

    /**
     * 竖直方向由白到黑的明暗渐变
     */
    private LinearGradient verticalGradient;

    /**
     * HSV色彩数组
     */
    private final float[] hsv = new float[]{1.0f,1.0f,1.0f};

    public ColorPlateView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ColorPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(paint == null){
            paint = new Paint();
            // Built once, using the height measured at the first draw.
            verticalGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        }
        // Saturation and value stay at 1, so for hue 120 rgb is 0xFF00FF00, pure green.
        int rgb = Color.HSVToColor(hsv);
        LinearGradient horizontalGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, 0xFFFFFFFF, rgb, Shader.TileMode.CLAMP);
        // With MULTIPLY the top edge shows the horizontal gradient unchanged and the bottom edge
        // is black.
        ComposeShader shader = new ComposeShader(verticalGradient, horizontalGradient, PorterDuff.Mode.MULTIPLY);
        paint.setShader(shader);

        canvas.drawRect(0, 0,getMeasuredWidth(),getMeasuredHeight(), paint);
    }

    public void setHue(float hue){
        // Color.HSVToColor reads the hue in degrees, from 0 to 360.
        hsv[0] = hue;
        invalidate();
    }
}
