// Stand-in for AndroidAutoSize's AutoSizeCompat (not served): the same density scaling applied to a
// Resources object, for code that hands out resources itself.
package me.jessyan.autosize;

import android.content.res.Resources;

public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        AutoSize.convert(resources, sizeInDp, isBaseOnWidth);
    }
}
