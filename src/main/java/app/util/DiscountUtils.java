/*
 * Keeps three precompiled patterns for tags found in texts and hands out new Matchers over them;
 * it also offers BigDecimal division and mm:ss time formatting. The Patterns are shared, but every
 * call returns a new Matcher that the caller steps with find and keeps to one thread. Several
 * public names only forward to matchPauseTags, and formatDuration forwards to formatTime.
 */
package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decimal division of numbers kept as text (prices, discounts, widths), the pause and timing
 * tags written into texts, and play times shown as mm:ss.
 */
public final class DiscountUtils {

    /** A pause tag "[N秒]", N in seconds, e.g. "[0.5秒]"; group 1 is N. */
    private static final Pattern PAUSE_TAG = Pattern.compile("\\[(\\d+(?:\\.\\d+)?)秒\\]");

    /** A pause tag that the lyric writer has turned into "*N秒*"; group 1 is N. */
    private static final Pattern WORD_TIME_TAG = Pattern.compile("\\*(\\d+(?:\\.\\d+)?)秒\\*");

    /** A reading given to a polyphonic character, "[字=zi4]". */
    private static final Pattern POLYPHONIC_TAG = Pattern.compile("\\[[^\\[\\]=]+=[^\\[\\]]+\\]");

    /**
     * a / b to scale decimal places, rounded half up: divide("8.5", "10", 1) is 0.9 and
     * divide("85", "100", 2) is 0.85. The texts must be numbers and b not zero.
     */
    public static float divide(String a, String b, int scale) {
        // trim lets " 8.5 " parse. Text that is not a number throws NumberFormatException and a
        // zero b throws ArithmeticException, and both reach the caller. floatValue can add float
        // rounding, so 0.85 comes back as the nearest float.
        return new BigDecimal(a.trim()).divide(new BigDecimal(b.trim()), scale, RoundingMode.HALF_UP)
                .floatValue();
    }

    /** Finds the pause tags "[N秒]" of a text, group 1 being the seconds. */
    public static Matcher matchPauseTags(String text) {
        return PAUSE_TAG.matcher(text);
    }

    public static Matcher getPauseMatcher(String text) {
        return matchPauseTags(text);
    }

    public static Matcher getDelayMatcher(String text) {
        return matchPauseTags(text);
    }

    public static Matcher delayMatcher(String text) {
        return matchPauseTags(text);
    }

    public static Matcher findSegmentMatcher(String text) {
        return matchPauseTags(text);
    }

    public static Matcher findLineTimes(String text) {
        return matchPauseTags(text);
    }

    public static Matcher matchSeconds(String text) {
        return matchPauseTags(text);
    }

    /** Finds the rewritten pause tags "*N秒*" of a lyric line, group 1 being the seconds. */
    public static Matcher findWordTimes(String text) {
        return WORD_TIME_TAG.matcher(text);
    }

    /** Finds the "[字=pinyin]" readings set for polyphonic characters. */
    public static Matcher matchPolyphonicTags(String text) {
        return POLYPHONIC_TAG.matcher(text);
    }

    /** A time in milliseconds as mm:ss, minutes not wrapping at the hour: 65432 gives 01:05. */
    public static String formatTime(double millis) {
        // The cast truncates toward zero, so 59999 ms shows 00:59; a negative time shows 00:00,
        // and 3600000 ms gives 60:00.
        long seconds = (long) (millis / 1000);
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(double millis) {
        return formatTime(millis);
    }

    private DiscountUtils() {
    }
}
