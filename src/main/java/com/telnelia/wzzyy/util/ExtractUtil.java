/*
 * Routes HandlerHost tasks to a single main-looper handler, tagging each with its host as token.
 * The delay methods all end in postAtTime, and runOnMain skips the queue when already on the main
 * thread.
 */
package com.telnelia.wzzyy.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The work behind HandlerHost: one handler on the main thread, shared by every host. Each task
 * carries its host as token, so a host can drop its own pending tasks without touching others'.
 */
public final class ExtractUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ExtractUtil() {
    }

    public static Handler getMainHandler(HandlerHost host) {
        return MAIN_HANDLER;
    }

    public static boolean post(HandlerHost host, Runnable task) {
        return postDelayed(host, task, 0);
    }

    /**
     * A negative delay counts as none, as with Handler.postDelayed.
     */
    public static boolean postDelayed(HandlerHost host, Runnable task, long delay) {
        if (delay < 0) {
            delay = 0;
        }
        // Uptime is the clock Handler schedules against, so the delay excludes time the device
        // spends in deep sleep.
        return postAtTime(host, task, SystemClock.uptimeMillis() + delay);
    }

    public static boolean postAtTime(HandlerHost host, Runnable task, long uptimeMillis) {
        return MAIN_HANDLER.postAtTime(task, host, uptimeMillis);
    }

    public static void removeCallbacks(HandlerHost host) {
        MAIN_HANDLER.removeCallbacksAndMessages(host);
    }

    public static void runOnMain(HandlerHost host, Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // The task is posted with the host token, so removeCallbacks can still drop it before
            // it runs. A call made on the main thread runs at once and can't be dropped.
            post(host, task);
        }
    }
}
