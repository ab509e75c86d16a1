package com.telnelia.wzzyy.SoundCloneManager.export;

/**
 * Told when an export has been paid for (or needed no payment) and may go ahead, or when the
 * payment failed.
 */
public interface ExportCallback {
    void onSuccess();

    default void onFailed() {
    }
}
