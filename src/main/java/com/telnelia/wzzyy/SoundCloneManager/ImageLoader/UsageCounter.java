/*
 * Keeps one pair of day stamp and count in the "usage_counter" preferences. Reading checks the
 * stamp against the current day, and writing always restamps with the current day. Callers read,
 * add one and write back.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnelia.wzzyy.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the watermark removals of the current day; the count starts again at 0 on a new day.
 * Kept in preferences, so it survives a restart of the app.
 */
public class UsageCounter {

    private static final String PREFS_NAME = "usage_counter";
    private static final String KEY_DAY = "day";
    private static final String KEY_COUNT = "count";

    private static UsageCounter instance;

    private final SharedPreferences prefs;

    private UsageCounter(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UsageCounter getInstance() {
        if (instance == null) {
            instance = new UsageCounter(MyApplication.getContext());
        }
        return instance;
    }

    public int getCount() {
        // A count of 3 written yesterday reads as 0 today because the stamps differ, and with no
        // stamp stored the comparison also fails.
        return today().equals(prefs.getString(KEY_DAY, "")) ? prefs.getInt(KEY_COUNT, 0) : 0;
    }

    public void setCount(int count) {
        prefs.edit().putString(KEY_DAY, today()).putInt(KEY_COUNT, count).apply();
    }

    private static String today() {
        // The day follows the device's default time zone, and Locale.US keeps the digits ASCII so
        // that stamps compare equal.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
