/*
 * Tests ColorPickerDialog's touch mapping and its result. fraction turns a coordinate into a
 * position from 0 to 1 across a view size, clamping points outside the view to the nearest edge. A
 * picker built without alpha drops the alpha of the colour it is given and reports the opaque
 * colour when OK is pressed.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;

import com.telnelia.wzzyy.bl.common.colorpicker.ColorPickerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {

    @Test
    public void aTouchOutsideTheViewCountsAsItsNearestEdge() {
        // -5 of 100 clamps to 0, 25 of 100 gives 0.25, and 150 of 100 clamps to 1.
        assertEquals(0f, ColorPickerDialog.fraction(-5f, 100), 0f);
        assertEquals(0.25f, ColorPickerDialog.fraction(25f, 100), 0f);
        assertEquals(1f, ColorPickerDialog.fraction(150f, 100), 0f);
    }

    @Test
    public void okReportsTheColourAndWithoutAlphaItIsOpaque() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] selected = {0};
        // 0x80FF0000 is red at half alpha; without alpha, getColor must give plain Color.RED
        // (0xFFFF0000).
        ColorPickerDialog picker = new ColorPickerDialog(activity, 0x80FF0000, false, new ColorPickerListener() {
            @Override
            public void onColorSelected(ColorPickerDialog dialog, int color) {
                selected[0] = color;
            }

            @Override
            public void onColorChanged(ColorPickerDialog dialog, int color) {
            }

            @Override
            public void onCancel(ColorPickerDialog dialog) {
            }
        }).show();
        assertEquals(Color.RED, picker.getColor());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, selected[0]);
    }
}
