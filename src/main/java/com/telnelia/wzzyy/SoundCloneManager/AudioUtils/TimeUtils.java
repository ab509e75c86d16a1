/*
 * Turns a duration in milliseconds into clock text, and leaves out the hours field below one hour.
 */
package com.telnelia.wzzyy.SoundCloneManager.AudioUtils;

import java.util.Locale;

/**
 * Formats media durations for display.
 */
public class TimeUtils {

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on; for example 125000 gives "02:05".
     */
    public static String formatDuration(int millis) {
        // Negative input counts as zero and part seconds are dropped, so 999 gives "00:00" and
        // 3725000 gives "1:02:05".
        int total = Math.max(0, millis) / 1000;
        int hours = total / 3600;
        int minutes = (total % 3600) / 60;
        int seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
