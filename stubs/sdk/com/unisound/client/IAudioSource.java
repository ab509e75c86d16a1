// Stand-in for the Unisound SDK (not served): the members the app's files use.
package com.unisound.client;

/**
 * Where the SDK reads recorded audio and writes synthesised audio (16 kHz mono 16-bit PCM) when
 * the app supplies its own source instead of the speaker.
 */
public interface IAudioSource {
    int openAudioIn();

    int readData(byte[] buffer, int size);

    void closeAudioIn();

    int openAudioOut();

    int writeData(byte[] buffer, int size);

    void closeAudioOut();
}
