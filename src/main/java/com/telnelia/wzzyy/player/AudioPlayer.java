/*
 * Wraps one Android MediaPlayer to stream a path. play sets the source and prepares it
 * asynchronously, and onPrepared starts playback and ramps the volume from near zero up to the
 * stored level over two seconds. stop, fadeOut and onCompletion each release the player and null
 * the field, and play builds a new one when it finds null. The volume field is read on every tick
 * of both fade timers, so a setVolume during a ramp changes its target, and the listener is told
 * of load start, start of playback, completion and stop.
 */
package com.telnelia.wzzyy.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import app.util.log.Logger;

import java.io.IOException;

/**
 * Acts as its own prepared and completion listener, so those callbacks reach this instance for
 * whichever player initPlayer last built.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = AudioPlayer.class.getSimpleName();
    private String path;
    private PlayerListener listener;
    private MediaPlayer mediaPlayer;
    /**
     * True from a successful setDataSource until onPrepared runs or prepareAsync throws; read
     * through getLoading.
     */
    private boolean loading = false;

    /**
     * Target of the fade-in in onPrepared and starting level of fadeOut; 1.0 is full volume.
     */
    private float volume = 1.0f;

    public AudioPlayer() {
        initPlayer();
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    public boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws IllegalStateException in an invalid state; that case is
            // logged and reported as not playing.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            Logger.error(TAG, "Media player exception: " + e.getMessage());
            return false;
        }
    }

    public boolean getLoading() {
        return loading;
    }

    public void play(String path) {
        // The field is null after any release here, so a fresh player is built before use.
        if (mediaPlayer == null) {
            initPlayer();
        }

        if (listener != null) {
            listener.onLoadStart();
        }

        try {
            mediaPlayer.setDataSource(path);
            loading = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            initPlayer();
            try {
                mediaPlayer.setDataSource(path);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // A failure here clears loading and reports the player as stopped, since no prepared
        // callback arrives.
        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            loading = false;
            if (listener != null) {
                listener.onStopped();
            }
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Stored even with no player, so the next fade-in ramps up to this level.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public synchronized void stop() {
        if (mediaPlayer != null) {
            // The listener hears onStopped before the player is stopped and released.
            if (listener != null) {
                listener.onStopped();
            }

            loading = false;
            // The player is released and dropped, so the next play builds a new one.
            if (mediaPlayer != null) {
                try {
                    // MediaPlayer.stop throws IllegalStateException on a player that was never
                    // prepared; that is ignored so release still runs.
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public void fadeOut() {
        if (mediaPlayer != null) {
            if (isPlaying()) {
                // Captured so the timer acts only while this player is still the active one; after
                // stop or a new play replaces the field, ticks and the finish leave it alone.
                final MediaPlayer fading = mediaPlayer;
                new CountDownTimer(2000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Linear fade from the stored volume: with volume 1.0, 1500 ms left gives
                        // 0.75 and 100 ms left gives 0.05.
                        float v = millisUntilFinished * volume / 2000f;
                        if (mediaPlayer == fading) {
                            fading.setVolume(v, v);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onStopped is sent when the fade ends even if the player was replaced
                        // meanwhile.
                        if (listener != null) {
                            listener.onStopped();
                        }
                        if (mediaPlayer == fading) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                }.start();
            } else {
                // When nothing is audible the player is stopped and released at once, with no
                // fade.
                if (listener != null) {
                    listener.onStopped();
                }
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Works on the field rather than mp; releasing and clearing it makes the next play build a
        // new player.
        if (mediaPlayer != null) {
            if (listener != null) {
                listener.onCompleted();
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {}
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Cleared even when stop already dropped the player during preparation, in which case
        // nothing starts.
        loading = false;
        if (mediaPlayer != null) {
            mediaPlayer.start();
            new CountDownTimer(2000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rises from near 0 to the stored volume: with volume 0.8, 1500 ms left gives
                    // 0.8 - 0.6 = 0.2.
                    float v = volume - millisUntilFinished * volume / 2000f;
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.setVolume(v, v);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Sets the exact target, since the last tick stops short of it.
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.setVolume(volume, volume);
                        } catch (Exception e) {
                        }
                    }
                }
            }.start();

            if (listener != null) {
                listener.onPrepared2();
            }
        }
    }

    /**
     * onPrepared2 follows the start of playback, onCompleted a natural end, and onStopped comes
     * from stop, fadeOut or a failed prepare.
     */
    public interface PlayerListener {
        void onPrepared2();
        void onCompleted();
        void onStopped();
        void onLoadStart();
    }
}
