// Stand-in for AndroidAutoSize (not served): scales the display density so that the design width
// (in dp) fills the screen width, as the library does for an activity.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Density here comes from each Resources' current screen pixels and its current density ratio. The
 * library instead takes the screen size and the starting densities from AutoSizeConfig.
 */
public final class AutoSize {

    private AutoSize() {
    }

    /**
     * The library needs an init call before it converts; this stand-in is always ready.
     */
    public static boolean checkInit() {
        return true;
    }

    /**
     * Sets the activity's and the application's density so that sizeInDp spans the screen's width
     * (isBaseOnWidth) or height.
     */
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        convert(activity.getResources(), sizeInDp, isBaseOnWidth);
        convert(activity.getApplication().getResources(), sizeInDp, isBaseOnWidth);
    }

    static void convert(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int pixels = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        if (pixels <= 0 || sizeInDp <= 0) {
            return;
        }
        float density = pixels / sizeInDp;
        float scaledDensity = density * (metrics.scaledDensity / metrics.density);
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (density * 160);
    }
}
