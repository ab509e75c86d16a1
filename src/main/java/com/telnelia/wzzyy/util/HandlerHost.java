/*
 * Gives any object main-thread scheduling through default methods that pass the object itself to
 * ExtractUtil as the handler token.
 */
package com.telnelia.wzzyy.util;

import android.os.Handler;

/**
 * Runs tasks on the main thread through one shared handler. Tasks are posted with the host as
 * their token, so removeAllCallbacks drops only the host's own. The defaults hand on to
 * ExtractUtil.
 */
public interface HandlerHost {

    default Handler getHandler() {
        // Every host gets the same handler. Tasks posted on it directly carry no host token, so
        // removeAllCallbacks leaves them queued.
        return ExtractUtil.getMainHandler(this);
    }

    default boolean post(Runnable task) {
        return ExtractUtil.post(this, task);
    }

    default boolean postDelayed(Runnable task, long delay) {
        return ExtractUtil.postDelayed(this, task, delay);
    }

    default boolean postAtTime(Runnable task, long uptimeMillis) {
        return ExtractUtil.postAtTime(this, task, uptimeMillis);
    }

    /**
     * Removes every task and message the host posted that has not run yet.
     */
    default void removeAllCallbacks() {
        ExtractUtil.removeCallbacks(this);
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    default void runOnUi(Runnable task) {
        ExtractUtil.runOnMain(this, task);
    }
}
