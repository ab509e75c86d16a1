/*
 * Sends every log call to android.util.Log and also appends it as a timestamped line to a file:
 * the debug file for debug calls, the main file for all others. Both paths are computed when the
 * class loads and again on each write while the main path is still null, so lines logged before
 * storage is ready appear only in Android's log. Writes are synchronized on the class, so lines
 * from different threads do not mix within a file. The many short names only forward to debug,
 * info or error.
 */
package app.util.log;

import android.util.Log;

import com.telnelia.wzzyy.common.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log lines under a tag, written to Android's log and kept in two files in the app's log
 * directory, which the log screen shares or deletes: debug lines in {@link #debugDir}, all other
 * lines in {@link #logDir}. Lines without a tag go under {@link #TAG}.
 */
public final class Logger {

    public static final String TAG = "wzzyy";

    /** Whether the callers' verbose tracing is on; off in the release build. */
    public static boolean isDebug = false;

    /** The file of debug lines; null while the app's storage is not known yet. */
    public static String debugDir = logFile("debug.txt");

    /** The file of info, warning and error lines; null while the app's storage is not known yet. */
    public static String logDir = logFile("log.txt");

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        append(true, "D", tag, msg, null);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    /**
     * log writes an info line; it is not a level of its own.
     */
    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        append(false, "I", tag, msg, null);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String msg) {
        info(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
        append(false, "W", tag, msg, null);
    }

    /**
     * e may be null; then no stack trace is written to Android's log or to the file.
     */
    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
        append(false, "E", tag, msg, e);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String msg) {
        error(TAG, msg, null);
    }

    public static void e(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void e(String msg) {
        error(TAG, msg, null);
    }

    private static String logFile(String name) {
        try {
            // The name is appended directly, so the directory path must end with a separator for
            // the file to land inside it.
            return StoragePaths.logDirPath() + name;
        } catch (RuntimeException | LinkageError e) {
            // The storage root needs the application context, which is set when the app starts.
            return null;
        }
    }

    private static synchronized void append(boolean debugLine, String level, String tag, String msg,
            Throwable e) {
        // Retrying while logDir is null lets the paths be found once storage becomes available
        // after the class has loaded.
        if (logDir == null) {
            debugDir = logFile("debug.txt");
            logDir = logFile("log.txt");
        }
        String path = debugLine ? debugDir : logDir;
        if (path == null) {
            return;
        }
        File file = new File(path);
        // mkdirs creates the log directory on the first write; its result is ignored because
        // FileWriter throws IOException if the directory is still missing.
        file.getParentFile().mkdirs();
        // The true argument appends, so earlier lines are kept; try-with-resources flushes and
        // closes the writer after each line. PrintWriter does not report write errors, so the
        // catch only sees a failure to open the file.
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            out.println(time + " " + level + "/" + tag + ": " + msg);
            if (e != null) {
                // The stack trace follows the line it belongs to.
                e.printStackTrace(out);
            }
        } catch (IOException ignored) {
            // A log line that cannot be kept is still in Android's log.
        }
    }

    private Logger() {
    }
}
