/*
 * start() runs fetch() on a new thread. fetch() resumes from the size of the .tmp part, streams
 * the response into it and ends in finish(), which moves the part to localPath. Every outcome
 * becomes an Event that post() hands to the main looper, so callbacks arrive in the order they
 * were posted, with onInfo before any onProgress and one closing event per fetch. The stopped flag
 * is the state shared between the caller's thread and the fetch thread.
 */
package com.telnelia.wzzyy.engine.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one file of a download task (a music track) from its url to its local path, on a thread
 * of its own. Data goes to localPath + ".tmp" first, so a stopped task goes on from where it
 * stopped (HTTP range request); the file gets its own name once complete. The callback is called
 * on the main thread.
 */
public class Synthesizer {

    public interface SynthesisCallback {
        /** Size in bytes and file extension, once the server has answered. */
        void onInfo(String url, int len, String extension);

        /** Bytes received so far. */
        void onProgress(String url, float received);

        void onPaused(String url);

        void onFinished(String url);

        void onFailed(String url);
    }

    /**
     * Bytes between progress reports: with 8192-byte reads, a report goes out after every 8 reads
     * (65536 bytes), counted from where the fetch began.
     */
    private static final int PROGRESS_STEP = 64 * 1024;

    private final String url;
    private final String localPath;
    private final Context context;
    private final SynthesisCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by stop() on the caller's thread and read by the fetch loop; volatile so the loop
     * sees the change without locking.
     */
    private volatile boolean stopped;
    /**
     * Guarded by the monitor of start(); a thread that has finished is replaced on the next start.
     */
    private Thread thread;

    public Synthesizer(String url, String localPath, Context context, SynthesisCallback callback) {
        this.url = url;
        this.localPath = localPath;
        this.context = context;
        this.callback = callback;
    }

    /** Starts, or goes on after stop; does nothing while already running. */
    public synchronized void start() {
        // A second start while the thread is alive is ignored, so two connections never write into
        // the same part file.
        if (thread != null && thread.isAlive()) {
            return;
        }
        // Cleared before the new thread starts, so an earlier stop does not end it at once.
        stopped = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
        thread.start();
    }

    /** Stops after the data already read; onPaused follows. */
    public void stop() {
        // Does not join the thread: the loop checks the flag before each read, so the fetch ends
        // once the read in progress returns.
        stopped = true;
    }

    /** Drops the part already fetched of the url. */
    public void delete(String url) {
        // Only the part for this task's own url is removed; the finished file at localPath is not
        // touched here.
        if (this.url.equals(url)) {
            new File(localPath + ".tmp").delete();
        }
    }

    private void fetch() {
        File part = new File(localPath + ".tmp");
        File dir = part.getParentFile();
        // Creates the parent folders so that FileOutputStream can open the part.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        HttpURLConnection conn = null;
        try {
            // Bytes kept from an earlier run; for example, a 1000-byte part leads to a request for
            // "bytes=1000-".
            long done = part.exists() ? part.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(30 * 1000);
            // A fresh start sends no Range header.
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416) {
                // The part already holds the whole file.
                finish(part);
                return;
            }
            // Any other code fails without touching the part.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                post(Event.FAILED, 0, 0, null);
                return;
            }
            // 206 means the server honoured the range, so bytes are appended. A 200 sends the
            // whole file, so the count restarts at 0 and the part is overwritten.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            // The content length covers only the bytes sent now, so the kept bytes are added: 1000
            // kept plus 500 sent gives 1500. An unknown length is passed on as -1.
            long total = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
            post(Event.INFO, (int) total, 0, extension(conn.getContentType()));
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(part, append);
            byte[] buffer = new byte[8192];
            // Starts at the kept bytes, so the first report comes after 64 KiB of new data.
            long reported = done;
            int len;
            try {
                // The flag is checked before each read, so at most one more buffer is written
                // after stop().
                while (!stopped && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (done - reported >= PROGRESS_STEP) {
                        reported = done;
                        post(Event.PROGRESS, 0, done, null);
                    }
                }
            } finally {
                // Both streams are closed even when a read or write throws, before the outer catch
                // reports.
                out.close();
                in.close();
            }
            // A stop keeps the part for the next start; received is the byte count now on disk.
            if (stopped) {
                post(Event.PAUSED, 0, done, null);
                return;
            }
            // A final report with the full count, since the last step report can lag by up to 64
            // KiB.
            post(Event.PROGRESS, 0, done, null);
            finish(part);
        } catch (Exception e) {
            // An exception after stop() counts as a pause rather than a failure; received is sent
            // as 0 on this path.
            post(stopped ? Event.PAUSED : Event.FAILED, 0, 0, null);
        } finally {
            if (conn != null) {
                // Releases the connection on every path, including the early returns.
                conn.disconnect();
            }
        }
    }

    private void finish(File part) {
        File target = new File(localPath);
        // Any older file at localPath is removed first. FINISHED is posted only if the rename
        // succeeds; otherwise FAILED is posted and the part stays.
        if (target.exists()) {
            target.delete();
        }
        post(part.renameTo(target) ? Event.FINISHED : Event.FAILED, 0, 0, null);
    }

    /** The extension of the url's file, else of the content type. */
    private String extension(String contentType) {
        // The query is cut off first, so "…/b.mp3?x=1" is examined as "…/b.mp3".
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        // The dot must follow the last slash and must not be the last character: "a/b.mp3" gives
        // "mp3", while "a.b/c" and "a/b." fall through to the content type.
        if (dot > slash && dot < name.length() - 1) {
            return name.substring(dot + 1).toLowerCase();
        }
        if (contentType != null) {
            // Parameters are stripped before the lookup, so "audio/mpeg; x=y" looks up
            // "audio/mpeg".
            String type = contentType.split(";")[0].trim();
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (ext != null) {
                return ext;
            }
        }
        // Returns an empty string when neither the url nor the content type gives an extension.
        return "";
    }

    private enum Event { INFO, PROGRESS, PAUSED, FINISHED, FAILED }

    private void post(final Event event, final int len, final long received, final String extension) {
        // Every callback runs on the main thread, in the order posted, with the values captured as
        // final arguments.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    case INFO:
                        callback.onInfo(url, len, extension);
                        break;
                    case PROGRESS:
                        callback.onProgress(url, received);
                        break;
                    case PAUSED:
                        callback.onPaused(url);
                        break;
                    case FINISHED:
                        callback.onFinished(url);
                        break;
                    // FAILED is the only event left to reach this branch.
                    default:
                        callback.onFailed(url);
                        break;
                }
            }
        });
    }
}
