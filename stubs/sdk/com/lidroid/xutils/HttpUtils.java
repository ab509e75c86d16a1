// Stand-in for xUtils' HttpUtils (not served): downloads a URL to a file on a background thread, through
// java.net (so the JVM's proxy settings apply), and reports to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(url, target, null, false, false, callback);
    }

    /** autoResume and autoRename are accepted and not used: the file is always written whole under target. */
    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<>();
        // Each call starts its own new thread and ignores params; the library's RequestCallBack
        // also has start, loading and cancelled callbacks with default bodies, which this stub's
        // callback type lacks and never calls.
        Thread worker = new Thread(() -> {
            File file = new File(target);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                int code = conn.getResponseCode();
                if (code / 100 != 2) throw new HttpException("HTTP " + code);
                File parent = file.getParentFile();
                if (parent != null) parent.mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (handler.isCancelled()) return;
                        out.write(buf, 0, n);
                    }
                }
                if (callback != null && !handler.isCancelled()) main.post(() -> callback.onSuccess(new ResponseInfo<>(file)));
            } catch (IOException | RuntimeException e) {
                HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(String.valueOf(e));
                if (callback != null && !handler.isCancelled()) main.post(() -> callback.onFailure(error, error.getMessage()));
            }
        }, "xutils-download");
        worker.start();
        return handler;
    }
}
