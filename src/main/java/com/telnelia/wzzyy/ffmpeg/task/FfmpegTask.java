/*
 * Base for the ffmpeg task classes: it holds the command, paths, callback, probe result and
 * temporary-output flag that subclasses fill in their constructors. prepare resets ffmpeg
 * statistics, executeAsync runs a command string on AsyncTask's thread pool, and cancel stops
 * ffmpeg.
 */
package com.telnelia.wzzyy.ffmpeg.task;

import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.Config;
import com.telnelia.wzzyy.ffmpeg.task.FfmpegUtils.ProgressCallback;

public class FfmpegTask {

    protected String command = "";
    protected String[] args;
    protected String inputPath;
    protected String outputPath;

    protected ProgressCallback progressCallback;
    protected com.arthenica.mobileffmpeg.MediaInformation mediaInfo = null;
    protected boolean usesTempOutput = false;

    public static final boolean DEBUG_ENABLED = true;

    /**
     * Subclasses call this first and then register their own statistics listener, so counters
     * start fresh for each run.
     */
    public void prepare() {
        Config.resetStatistics();
    }

    /**
     * AsyncTask.THREAD_POOL_EXECUTOR lets several commands run at once instead of queueing on
     * AsyncTask's serial executor.
     */
    public void executeAsync(com.arthenica.mobileffmpeg.util.ExecuteCallback e, final String command) {
        com.arthenica.mobileffmpeg.util.AsyncExecuteTask task = new com.arthenica.mobileffmpeg.util.AsyncExecuteTask(command, e);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * FFmpeg.cancel is static and takes no command, so it is not bound to this instance's run.
     */
    public void cancel() {
        com.arthenica.mobileffmpeg.FFmpeg.cancel();
    }
}
