/*
 * It has two methods, so implementers must handle both the audio and the failure message.
 */
package com.telnelia.wzzyy.core.playback;

/**
 * Outcome of a speech request: the audio it returned (16 kHz mono 16-bit PCM), or the message of
 * its failure.
 */
public interface AudioCallback {
    void onSuccess(byte[] audio);

    void onFailed(String msg);
}
