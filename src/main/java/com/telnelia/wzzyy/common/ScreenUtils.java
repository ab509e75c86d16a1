/*
 * Reads screen size and density from the display metrics and converts dp to whole pixels, either
 * at a given context's density or, without a context, at the system's.
 */
package com.telnelia.wzzyy.common;

import android.content.Context;
import android.content.res.Resources;

/** Size and density of the screen, in pixels. */
public class ScreenUtils {

    /** Pixels per dp of the device's screen, e.g. 3.0 on a 480 dpi screen. */
    public static float getDensity() {
        // System resources need no context, so this works from anywhere, but it gives the device
        // default rather than any per-context configuration.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getHeight(Context context) {
        return getScreenHeight(context);
    }

    /** dp to pixels at the context's density, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp to pixels at the device's density, rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }
}
