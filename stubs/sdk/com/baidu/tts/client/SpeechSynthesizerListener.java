// Stand-in for the Baidu TTS SDK (not served): the members the app's files use.
package com.baidu.tts.client;

/** Callbacks of a synthesis, called on the SDK's worker thread. */
public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    /** 16 kHz mono 16-bit PCM; progress is the number of characters synthesised so far. */
    void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
