/*
 * Maps 0 to 100 linearly onto 0.6 to 1.4 (speed / 125 + 0.6), shown to two places: 25 gives
 * "0.80X" and 1 gives "0.61X".
 */
package com.telnelia.wzzyy.utils;

import java.text.DecimalFormat;

/**
 * Turns the stored speech speed (0 to 100, 50 the voice's own pace) into the factor the speed
 * label shows, e.g. 100 gives "1.40X" and 0 gives "0.60X".
 */
public final class SpeedFormatter {

    public static final SpeedFormatter INSTANCE = new SpeedFormatter();

    private SpeedFormatter() {
    }

    public String formatSpeed(int speed) {
        return new DecimalFormat("0.00").format(speed / 125f + 0.6f) + "X";
    }
}
