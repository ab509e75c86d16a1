/*
 * A single process-wide instance runs every download on one worker thread, so calls queue and run
 * in the order they were made. Each download streams into name.part and then takes the target name
 * by rename, so the target only appears once complete. On any failure the part file is deleted and
 * the listener hears onDownloadFailed.
 */
package com.telnelia.wzzyy.network.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one file at a time on a worker thread into a directory, telling the listener the
 * progress in percent (when the size is known) and the file once it is complete. The listener is
 * called on the worker thread.
 */
public class Downloader {

    public interface DownloadListener {
        void onDownloading(int progress);

        void onDownloadSuccess(File file);

        void onDownloadFailed(Exception e);
    }

    private static Downloader instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Created lazily under the class lock, so first calls made at the same time still share one
     * executor.
     */
    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /** Saves url as dirPath/fileName, replacing a file of that name. */
    public void download(final URL url, final String dirPath, final String fileName, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    // If the folder cannot be made, opening the part file below throws and the
                    // download fails through the catch.
                    dir.mkdirs();
                }
                File target = new File(dir, fileName);
                File part = new File(dir, fileName + ".part");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(30000);
                    int code = connection.getResponseCode();
                    // Any status outside 2xx fails the download before a part file is made; 404
                    // gives 404 / 100 = 4.
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    // getContentLength is -1 when the server sends no length; total is then not
                    // above 0 and no progress is reported.
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int shown = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // Progress fires only when the whole percent changes. With total
                        // 1,000,000, the first 8192 bytes give 0 (shown was -1, so 0 is sent) and
                        // 16384 gives 1. done * 100 is computed as a long, so large files do not
                        // overflow.
                        if (total > 0 && (int) (done * 100 / total) != shown) {
                            shown = (int) (done * 100 / total);
                            listener.onDownloading(shown);
                        }
                    }
                    out.close();
                    in.close();
                    // The old file is removed first so the rename can take its name.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot write " + target.getPath());
                    }
                    listener.onDownloadSuccess(target);
                } catch (Exception e) {
                    // Removes whatever part was written, so a failed download leaves no partial
                    // data under the final name.
                    part.delete();
                    listener.onDownloadFailed(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
