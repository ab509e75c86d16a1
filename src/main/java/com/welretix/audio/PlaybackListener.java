/*
 * Receives the playback events a PcmPlayer passes on; nothing else from its player reaches a
 * listener.
 */
package com.welretix.audio;

/**
 * Events of a {@link PcmPlayer}.
 */
public interface PlaybackListener {

    /** A source has been opened and starts playing; its duration is known from here on. */
    void onPlaybackStart();

    void onPlaybackPause();

    /** The source has played to its end. */
    void onPlaybackEnd();

    /** Playback was stopped before the end. */
    void onPlaybackStop();
}
