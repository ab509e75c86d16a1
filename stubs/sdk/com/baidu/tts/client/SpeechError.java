// Stand-in for the Baidu TTS SDK (not served): the members the app's files use.
package com.baidu.tts.client;

/** An error of a synthesis: its code and description. */
public class SpeechError {
    public int code;
    public String description;

    public SpeechError() {
    }

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "(" + code + ")" + description;
    }
}
