/*
 * Mutable carrier posted on the bus. The constructor sets only action, and senders fill the public
 * fields they need, so fields nobody set stay null or 0.
 */
package com.telnelia.wzzyy.logic.rxbus;

/**
 * Event on the MUSIC topic, both ways between the screens and PlayerService. Requests
 * (BusEvents.PLAY_MUSIC_PCM and the seek actions) carry what to play and where to start;
 * PlayerService's reports (PLAY_START, UPDATE_SEEKBAR, PLAY_STOP, ...) carry the position and,
 * for PLAY_START, the duration, both in milliseconds.
 */
public class MusicEvent {
    public String action;
    /** Local file to play as raw PCM when it exists; otherwise pcmUrl is played. */
    public String localPath;
    /** Raw PCM (16 kHz, mono, 16-bit) to play; when empty, mp3Url is played instead. */
    public String pcmUrl;
    public String mp3Url;
    /**
     * For a request, where playback starts; for a report, where it stands. Both are in
     * milliseconds.
     */
    public int position;
    public int duration;
    /** 1 plays once and reports progress; any other value loops silently. */
    public int playType;
    public String title;

    public MusicEvent(String action) {
        this.action = action;
    }
}
