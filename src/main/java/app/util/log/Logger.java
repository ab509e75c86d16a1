package app.util.log;

import android.util.Log;

/** Log lines under a tag, written to Android's log. */
public final class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    private Logger() {
    }
}
