// Stand-in for Baidu OCR UI's CameraThreadPool (com.baidu.ocr.ui.camera, not served): runs the camera
// screens' background work on a small shared pool of (daemon) threads.
package com.baidu.ocr.ui.camera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class CameraThreadPool {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CameraThreadPool");
            thread.setDaemon(true);
            return thread;
        }
    });

    private CameraThreadPool() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
