/*
 * Builds request time stamps, unique names and dates from the system clock. Most public methods
 * only forward to one of four formatters (seconds, milliseconds, a date-time tag, a millisecond
 * file tag), so their outputs are identical. A SimpleDateFormat is created on each call, so no
 * formatter is shared between threads.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps, dates and generated names: the "t" parameter of server requests, unique names
 * of temporary files, the creation time and file tag of a new work, and the day of the week
 * that the weekly sign-in counts from.
 */
public final class AppInfo {

    /** Seconds since the epoch, as sent in the "t" parameter of the server's api.php. */
    public static String timestamp() {
        // Integer division drops the milliseconds: 12345 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The same request time stamp as {@link #timestamp()}, for the requests that call it so. */
    public static String getAppVer() {
        return timestamp();
    }

    /** Milliseconds since the epoch, as text. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** A name for a new temporary or output file: the current time in milliseconds. */
    public static String timeStamp() {
        return now();
    }

    public static String getTimestamp() {
        return now();
    }

    public static String uniqueName() {
        // Unique only for calls at least a millisecond apart; two calls within the same
        // millisecond return equal names.
        return now();
    }

    public static String newFileName() {
        return now();
    }

    /** When a work is created: "yyyy-MM-dd HH:mm:ss". */
    public static String newRecordTag() {
        // Locale.US keeps Western digits whatever the phone's language; the time is in the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String generateTitle() {
        return newRecordTag();
    }

    public static String getAppName() {
        return newRecordTag();
    }

    /**
     * The tag a new work's files are named with (its raw, mix and lyric files start with it):
     * the current time to the millisecond, "yyyyMMddHHmmssSSS".
     */
    public static String newFileTag() {
        // SSS adds the milliseconds, so two works created within the same second still get
        // different tags.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    public static String generateAuthor() {
        return newFileTag();
    }

    public static String getAppVersion() {
        return newFileTag();
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Days from the Monday of the week of a "yyyy-MM-dd" date to that date: 0 for a Monday, 6
     * for a Sunday. The sign-in week runs from Monday; an unreadable date counts as a Monday.
     */
    public static int getWeekIndex(String date) {
        // Calendar.getInstance uses the same default time zone as the parser, so the weekday read
        // back belongs to the date that was parsed.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return 0;
        }
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7. Adding 5 and taking the remainder by 7
        // maps Monday (2) to 0, Saturday (7) to 5 and Sunday (1) to 6.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    public static int dayDiff(String date) {
        return getWeekIndex(date);
    }

    /** A play time in milliseconds as mm:ss. */
    public static String formatDuration(double millis) {
        return DiscountUtils.formatDuration(millis);
    }

    private AppInfo() {
    }
}
