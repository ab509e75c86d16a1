/*
 * Holds one MediaPlayer at a time. play stops and releases the previous one, sets up a new player
 * with speech audio attributes and listeners, and prepares it asynchronously, so starting happens
 * in the onPrepared callback. Every callback first checks that its player is still the current
 * one, so late events from a replaced player never reach the new caller's listeners. All three
 * listeners must be non-null, as they are called without checks.
 */
package com.telnelia.wzzyy.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one clip (a link or a file) at a time with a MediaPlayer and tells the caller when it
 * starts, fails (with the error's name) or ends. stop releases the player; play stops the clip
 * that is playing first.
 */
public class AudioPlayer {

    /**
     * The current player, or null after stop; it also decides which player's callbacks are passed
     * on.
     */
    private MediaPlayer mPlayer;

    /** The clip is playing. */
    public interface OnStartListener {
        void onStart();
    }

    /** The clip could not be played. */
    public interface OnErrorListener {
        void onError(PlayError error);
    }

    /** The clip played to its end. */
    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Why a clip could not be played: MediaPlayer's error and extra code, and their names.
     */
    public static class PlayError {
        private final int what;
        private final int extra;

        public PlayError(int what, int extra) {
            this.what = what;
            this.extra = extra;
        }

        public int getWhat() {
            return what;
        }

        public int getExtra() {
            return extra;
        }

        /** For example "MEDIA_ERROR_UNKNOWN/MEDIA_ERROR_IO". */
        public String getErrorCodeName() {
            // Any what code other than SERVER_DIED is named UNKNOWN. extra then adds a known name,
            // or its number when unknown (-5 gives MEDIA_ERROR_UNKNOWN/-5), or nothing when 0.
            String name = what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? "MEDIA_ERROR_SERVER_DIED" : "MEDIA_ERROR_UNKNOWN";
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    return name + "/MEDIA_ERROR_IO";
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    return name + "/MEDIA_ERROR_MALFORMED";
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    return name + "/MEDIA_ERROR_UNSUPPORTED";
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    return name + "/MEDIA_ERROR_TIMED_OUT";
                default:
                    return extra == 0 ? name : name + "/" + extra;
            }
        }
    }

    public boolean isPlaying() {
        try {
            // MediaPlayer throws IllegalStateException in states where the query isn't allowed,
            // such as after an error; that counts as not playing.
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Prepares the clip in the background and starts it; an empty or unreadable address fails at
     * once with MEDIA_ERROR_IO.
     */
    public void play(Context context, String url, final OnStartListener onStart, final OnErrorListener onError,
                     final OnCompleteListener onComplete) {
        // Stopping first releases the old player and clears mPlayer, so the checks below ignore
        // its late callbacks.
        stop();
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player that is no longer current is left unstarted.
                if (mPlayer != mp) {
                    return;
                }
                mp.start();
                onStart.onStart();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mPlayer == mp) {
                    onError.onError(new PlayError(what, extra));
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayer == mp) {
                    onComplete.onComplete();
                }
            }
        });
        try {
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("no clip");
            }
            player.setDataSource(context, Uri.parse(url));
            player.prepareAsync();
        } catch (Exception e) {
            // The failed player stays in mPlayer until the next stop or play releases it. onError
            // is called here before play returns.
            onError.onError(new PlayError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        }
    }

    public void stop() {
        MediaPlayer player = mPlayer;
        // mPlayer is cleared before stopping, so callbacks raised during stop or release find a
        // different player and are dropped.
        mPlayer = null;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // Not started yet.
            }
            // Release runs even when stop threw, so the player is always released.
            player.release();
        }
    }
}
