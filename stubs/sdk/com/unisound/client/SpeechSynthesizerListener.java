// Stand-in for the Unisound SDK (not served): the members the app's files use.
package com.unisound.client;

/** Events (SpeechSynthesizer.TTS_EVENT_*) and errors of the synthesizer, on its worker thread. */
public interface SpeechSynthesizerListener {
    void onEvent(int type);

    void onError(int type, String errorMsg);
}
