/*
 * Runs background jobs one at a time, off the main thread, on one lazily created single-thread
 * executor that the whole process shares.
 */
package com.telnelia.wzzyy.SoundCloneManager.ImageLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared worker thread for short jobs taken off the main thread (saving pictures, scanning
 * text). Jobs run one after another in the order given.
 */
public class BackgroundExecutor {

    /**
     * Created on the first getInstance call, which is synchronized so that callers racing on that
     * first call still get one instance and one worker thread.
     */
    private static BackgroundExecutor instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
