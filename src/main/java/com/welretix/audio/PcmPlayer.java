/*
 * Adapts app.player's AudioTrackPlayer to the PlaybackListener interface. The constructor
 * registers this object as the player's listener, and play stops any current playback before
 * opening a new source. Of the player's callbacks, only opened, paused, finished and stopped are
 * passed on, and each is dropped while no listener is set. Position and duration queries go
 * straight to the player.
 */
package com.welretix.audio;

import app.player.AudioTrackPlayer;
import app.player.PlayerListener;
import app.player.PlayerState;

import com.welretix.audio.source.PcmSource;

/**
 * Plays a PCM file from the start position of its {@link PcmSource} through app.player's
 * AudioTrackPlayer and reports start, pause, end and stop to a {@link PlaybackListener}. Positions and
 * durations are in milliseconds.
 */
public class PcmPlayer implements PlayerListener {

    private final AudioTrackPlayer player = new AudioTrackPlayer();
    private PlaybackListener listener;

    public PcmPlayer() {
        player.init(null);
        // Registered once here, so every player event arrives in the callbacks below for the life
        // of this object.
        player.setListener(this);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Stops what is playing or paused and plays the source.
     */
    public void play(PcmSource source) {
        PlayerState state = player.getState();
        // In any other state the source is opened without a stop.
        if (state == PlayerState.PLAYING || state == PlayerState.PAUSED) {
            player.stop();
        }
        player.open(source);
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public PlayerState getState() {
        return player.getState();
    }

    /** Position reached in the file, counted from its start. */
    public int getCurrentPosition() {
        return player.getPosition();
    }

    /** Duration of the whole file. */
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public void onOpened() {
        if (listener != null) {
            listener.onPlaybackStart();
        }
    }

    @Override
    public void onPaused() {
        if (listener != null) {
            listener.onPlaybackPause();
        }
    }

    /**
     * Resuming, opening, buffering, progress, seeking and error details are not reported to the
     * listener.
     */
    @Override
    public void onResume2() {
    }

    @Override
    public void onFinished() {
        if (listener != null) {
            listener.onPlaybackEnd();
        }
    }

    @Override
    public void onStopped() {
        if (listener != null) {
            listener.onPlaybackStop();
        }
    }

    @Override
    public void onOpening() {
    }

    @Override
    public void onBufferUpdate() {
    }

    @Override
    public void onProgress(int position) {
    }

    @Override
    public void onSeeked() {
    }

    @Override
    public void onErrorDetail(int what, String extDetail) {
    }
}
