/*
 * Tells whether a "yyyy-MM-dd" string names the current day, parsing it with a per-thread
 * formatter.
 */
package com.albevel.jni;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    /**
     * SimpleDateFormat is not thread-safe, so getDateFormat lazily gives each thread its own
     * instance instead of sharing one.
     */
    private static ThreadLocal<SimpleDateFormat>	threadLocalFormat;

    static {
        threadLocalFormat = new ThreadLocal<SimpleDateFormat>();
    }

    private static SimpleDateFormat getDateFormat() {
            if(threadLocalFormat.get() == null) {
                    threadLocalFormat.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
            }
            return(threadLocalFormat.get());
    }

    public static boolean isToday(String strDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Calendar todyCalendar = Calendar.getInstance();
        Date date = null;
        try {
            date = getDateFormat().parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        todyCalendar.setTime(date);
        // Both the year and the day-of-year number must match, since equal day numbers in
        // different years are different days. The parsed date sits at midnight, so the current
        // time of day does not affect the result.
        if(todyCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)){
            int i = todyCalendar.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
            if(i == 0){
                return true;
            }
        }
        return false;
    }


}
