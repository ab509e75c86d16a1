/*
 * Draws a colour plate for a single hue, with saturation rising from left to right and brightness
 * falling from top to bottom. A horizontal white-to-hue gradient is multiplied with a vertical
 * white-to-black gradient, so the top-left corner is white, the top-right corner is the pure hue
 * and the bottom edge is black. setHue stores a new hue and calls invalidate(), and onDraw then
 * rebuilds the horizontal gradient for the new colour.
 */
package com.telnelia.wzzyy.bl.common.colorpicker;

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

/**
 * 颜色面板
 */
public class ColorPlateView extends View {
    private static final String TAG = ColorPlateView.class.getName();

    /**
     * Only the hue slot is ever written, and saturation and value stay at 1 so HSVToColor always
     * gives the brightest, fully saturated colour; for example, a hue of 120 gives pure green.
     */
    private final float[] hsv = { 1, 1, 1 };

    private Paint paint;

    private LinearGradient verticalGradient;

    public ColorPlateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // Forces software drawing for this view, so the two-gradient ComposeShader built in
            // onDraw goes through the software pipeline.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint and the vertical gradient are built once, on the first draw, and the vertical
        // gradient keeps the height measured at that moment.
        if (paint == null) {
            paint = new Paint();
            verticalGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), Color.WHITE, Color.BLACK,
                    Shader.TileMode.CLAMP);
        }

        int rgb = Color.HSVToColor(hsv);
        LinearGradient horizontalGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, Color.WHITE, rgb,
                Shader.TileMode.CLAMP);
        // MULTIPLY multiplies the two gradients channel by channel; halfway down the right edge,
        // grey at 0.5 times pure red gives a half-dark red.
        ComposeShader shader = new ComposeShader(verticalGradient,
                horizontalGradient,
                PorterDuff.Mode.MULTIPLY);

        paint.setShader(shader);

        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    /**
     * h is in degrees, from 0 to 360, as Color.HSVToColor expects.
     */
    public void setHue(float h) {
        hsv[0] = h;
        invalidate();
    }
}
