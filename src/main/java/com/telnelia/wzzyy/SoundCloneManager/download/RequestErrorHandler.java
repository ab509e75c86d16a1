/*
 * Holds only the listener interface that FileDownloader calls, once per download, on its worker
 * thread.
 */
package com.telnelia.wzzyy.SoundCloneManager.download;

/**
 * Outcome of a FileDownloader download.
 */
public class RequestErrorHandler {

    public interface DownloadListener {
        /** The whole file is on disk. */
        void onSuccess();

        /** Nothing usable was written; message tells why. */
        void onError(String message);
    }
}
