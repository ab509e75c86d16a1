// Stand-in for the Alibaba NLS SDK (not served): the members the app's files use.
package com.alibaba.idst.util;

/** Callbacks of one synthesis task, called on the SDK's worker thread. */
public interface SpeechSynthesizerCallback {
    void onSynthesisStarted(String msg, int code);

    /** Audio in the format and sample rate set on the request (pcm: mono 16-bit). */
    void onBinaryReceived(byte[] data, int code);

    void onSynthesisCompleted(String msg, int code);

    void onTaskFailed(String msg, int code);

    void onChannelClosed(String msg, int code);
}
