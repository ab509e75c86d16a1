/*
 * A callback contract whose three methods each pass the dialog that raised them, so one listener
 * can serve several dialogs; color is a packed int colour, as Android uses elsewhere.
 */
package com.telnelia.wzzyy.bl.common.colorpicker;

import com.telnelia.wzzyy.dialog.ColorPickerDialog;

/**
 * Told by a ColorPickerDialog of every colour picked on the way (onColorChanged), of the colour
 * confirmed (onColorSelected) and of a cancel.
 */
public interface ColorPickerListener {
    void onColorSelected(ColorPickerDialog dialog, int color);

    void onColorChanged(ColorPickerDialog dialog, int color);

    void onCancel(ColorPickerDialog dialog);
}
