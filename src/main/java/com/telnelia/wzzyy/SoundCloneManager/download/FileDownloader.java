/*
 * A single-thread executor runs each download as its own task, so downloads queue in call order
 * and never overlap. A task creates the folder and opens an HTTP connection with timeouts. It then
 * streams into fileName.part, removes any old file and renames the part into place. The listener
 * gets either onSuccess or one onError.
 */
package com.telnelia.wzzyy.SoundCloneManager.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files one after another on a worker thread. A file is written under a temporary name
 * and renamed when complete, so a reader never sees half a file under the final name. The
 * listener is called on the worker thread.
 */
public class FileDownloader {

    private static FileDownloader instance;

    /**
     * One worker thread serves all downloads, so a slow download delays every one queued behind
     * it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void download(final String url, final String dirPath, final String fileName,
                         final RequestErrorHandler.DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    // The result of mkdirs is not checked here; if it fails, opening the part file
                    // throws and onError is reported.
                    dir.mkdirs();
                }
                File target = new File(dir, fileName);
                File part = new File(dir, fileName + ".part");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Allows 20 s to connect and 30 s between reads; a stalled server ends in an
                    // exception and onError.
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(30000);
                    int code = connection.getResponseCode();
                    // Only 2xx statuses go on; for example, 404 gives "HTTP 404". Nothing has been
                    // written at this point.
                    if (code / 100 != 2) {
                        listener.onError("HTTP " + code);
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    // The old file is removed first because File.renameTo is not guaranteed to
                    // replace an existing target.
                    if (target.exists()) {
                        target.delete();
                    }
                    // If the rename fails, the complete part file stays on disk under its
                    // temporary name.
                    if (!part.renameTo(target)) {
                        listener.onError("cannot write " + target.getPath());
                        return;
                    }
                    listener.onSuccess();
                } catch (Exception e) {
                    // Any exception removes the partial file, so nothing half written is left
                    // under either name.
                    part.delete();
                    // String.valueOf turns a null exception message into "null" rather than
                    // passing null to the listener.
                    listener.onError(String.valueOf(e.getMessage()));
                } finally {
                    if (connection != null) {
                        // The connection is disconnected on every path, including the early
                        // returns.
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
