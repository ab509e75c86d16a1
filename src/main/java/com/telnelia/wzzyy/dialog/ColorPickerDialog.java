/*
 * Wraps an AlertDialog around a plate, a hue bar and an optional alpha slider, keeping the chosen
 * colour as an hsv array plus a separate alpha. Every touch or drag rewrites part of that state;
 * onColorChanged then rebuilds the colour, repaints the new-colour swatch and tells the listener,
 * while the old swatch keeps the starting colour for comparison. The constructor builds
 * everything, so show and dismiss only drive the ready dialog, and getColor always reflects the
 * latest touch.
 */
package com.telnelia.wzzyy.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.bl.common.colorpicker.ColorPickerListener;
import com.telnelia.wzzyy.bl.common.colorpicker.ColorPlateView;

/**
 * HSV colour picker: the plate sets saturation (across) and value (down), the bar beside it the
 * hue, and, when alpha is supported, a slider the opacity. Each change is reported at once; OK
 * reports the colour chosen, cancel (or back) reports the cancel.
 */
public class ColorPickerDialog {

    private final AlertDialog dialog;
    private final ColorPickerListener listener;
    /**
     * Hue in degrees from 0 up to 360, then saturation and value each from 0 to 1.
     */
    private final float[] hsv = new float[3];
    /**
     * From 0 (clear) to 255 (opaque); kept apart because the hsv array has no alpha slot.
     */
    private int alpha;
    private final ColorPlateView plateView;
    private final View newColorView;

    /**
     * Without alpha support the colour is made opaque. For example 0x80FF0000 starts as
     * 0xFFFF0000.
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public ColorPickerDialog(Context context, int color, boolean supportsAlpha, ColorPickerListener listener) {
        this.listener = listener;
        if (!supportsAlpha) {
            color = color | 0xFF000000;
        }
        // colorToHSV drops the alpha byte, which is why the next line reads it on its own.
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        plateView = view.findViewById(R.id.m_plate_view);
        View hueView = view.findViewById(R.id.m_hue_view);
        View oldColorView = view.findViewById(R.id.m_old_color);
        newColorView = view.findViewById(R.id.m_new_color);
        SeekBar alphaBar = view.findViewById(R.id.m_alpha_sb);

        // The plate shows every saturation and value for a single hue, so it must know the current
        // hue from the start.
        plateView.setHue(hsv[0]);
        hueView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, hueColors()));
        oldColorView.setBackgroundColor(color);
        newColorView.setBackgroundColor(color);

        // Returning true consumes the down event, so the move events of a drag keep arriving here.
        plateView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Saturation grows left to right and value top to bottom inverted: on a 300 px
                // plate, a touch at x = 150, y = 0 gives saturation 0.5 and value 1 - 0 = 1.
                hsv[1] = fraction(event.getX(), v.getWidth());
                hsv[2] = 1f - fraction(event.getY(), v.getHeight());
                onColorChanged();
                return true;
            }
        });
        hueView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bar runs from 360 degrees at the top to 0 at the bottom; 360 is red again, so
                // it is kept as 0.
                float hue = 360f - 360f * fraction(event.getY(), v.getHeight());
                // Example: a touch a quarter of the way down gives 360 - 90 = 270; a touch at or
                // above the top gives exactly 360, stored as 0.
                hsv[0] = hue == 360f ? 0f : hue;
                plateView.setHue(hsv[0]);
                onColorChanged();
                return true;
            }
        });
        if (supportsAlpha) {
            alphaBar.setVisibility(View.VISIBLE);
            alphaBar.setMax(255);
            alphaBar.setProgress(alpha);
            alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags change the alpha; progress changed from code is ignored here.
                    if (fromUser) {
                        alpha = progress;
                        onColorChanged();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else {
            alphaBar.setVisibility(View.GONE);
        }

        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Reads the colour when OK is pressed, so the latest touch is what gets
                        // reported.
                        ColorPickerDialog.this.listener.onColorSelected(ColorPickerDialog.this, getColor());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The cancel button and the cancel listener below both report onCancel, so
                        // the listener hears the same call whether the user taps cancel or backs
                        // out.
                        ColorPickerDialog.this.listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        ColorPickerDialog.this.listener.onCancel(ColorPickerDialog.this);
                    }
                })
                .create();
    }

    public ColorPickerDialog show() {
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The colour now chosen, with its alpha.
     */
    public int getColor() {
        // Example: alpha 128 with hsv {0, 1, 1} gives 0x80FF0000, half-transparent red.
        return Color.HSVToColor(alpha, hsv);
    }

    private void onColorChanged() {
        int color = getColor();
        newColorView.setBackgroundColor(color);
        listener.onColorChanged(this, color);
    }

    /**
     * Where pos falls along a length, from 0 to 1; a touch dragged outside the view counts as its
     * nearest edge.
     */
    static float fraction(float pos, int length) {
        // A view not yet laid out has zero size; returning 0 avoids dividing by zero.
        if (length <= 0) return 0f;
        // Clamped to the view: on a length of 300, pos -20 gives 0 and pos 350 gives 1.
        return Math.max(0f, Math.min(1f, pos / length));
    }

    /**
     * The hues from 360 degrees down to 0 in steps of 60, for the bar.
     */
    private static int[] hueColors() {
        // Seven stops, hue 360, 300, 240, 180, 120, 60 and 0, laid top to bottom to match the
        // mapping used by the hue touch handler.
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        return colors;
    }
}
