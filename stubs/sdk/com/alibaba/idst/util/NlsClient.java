// Stand-in for the Alibaba NLS SDK (not served): the members the app's files use.
package com.alibaba.idst.util;

/** Makes the SDK's requests. */
public class NlsClient {

    public NlsClient() {
    }

    /** A new synthesis request that reports to the callback. */
    public SpeechSynthesizer createSynthesizerRequest(SpeechSynthesizerCallback callback) {
        return new SpeechSynthesizer(callback);
    }
}
