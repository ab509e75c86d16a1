// Stand-in for the Baidu TTS SDK (not served): the members the app's files use.
package com.baidu.tts.client;

/** Where synthesis runs; the stand-in speaks on this machine in every mode. */
public enum TtsMode {
    ONLINE,
    OFFLINE,
    MIX
}
