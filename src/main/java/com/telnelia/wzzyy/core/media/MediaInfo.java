/*
 * A singleton plays one file at a time through an Android MediaPlayer. play first stops any
 * current player, then prepares the new one asynchronously; once prepared it starts playback, and
 * positionTask reports the position on the main thread every 200 ms until the file completes,
 * fails or is stopped. stop releases the player and clears the listener, so a stopped play reports
 * nothing more. getDuration is separate: it reads metadata with its own MediaMetadataRetriever and
 * does not touch the player.
 */
package com.telnelia.wzzyy.core.media;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

/**
 * The one shared player of short audio (segments, samples, previews), plus the duration of a
 * media file. Starting a new play stops the one before it.
 */
public class MediaInfo {

    /** Player events; only onCompletion must be written. */
    public interface PlayListener {
        /** The file played to its end. */
        boolean onCompletion();

        default void onPrepared() {
        }

        default void onError(ErrorInfo info) {
        }

        default void onInfo(InfoBean bean) {
        }

        /** The play position in milliseconds, reported a few times a second. */
        default void onPositionUpdate(long position) {
        }
    }

    /**
     * 200 ms between position reports, that is five updates a second.
     */
    private static final long POSITION_INTERVAL_MS = 200;

    private static MediaInfo instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private PlayListener listener;

    /**
     * Reschedules itself only while both a player and a listener are set, so stop ends the loop by
     * clearing them as well as by removing callbacks.
     */
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            MediaPlayer current = player;
            if (current != null && listener != null) {
                try {
                    if (current.isPlaying()) {
                        listener.onPositionUpdate(current.getCurrentPosition());
                    }
                } catch (IllegalStateException ignored) {
                }
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public static synchronized MediaInfo getInstance() {
        if (instance == null) {
            instance = new MediaInfo();
        }
        return instance;
    }

    /** Plays the file at path from its start. */
    public synchronized void play(String path, PlayListener playListener) {
        // Stopping first frees the previous player and silences its listener before the new one
        // replaces it.
        stop();
        listener = playListener;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                p.start();
                if (playListener != null) {
                    playListener.onPrepared();
                }
                // Removing before posting ensures that only one position loop ever runs.
                handler.removeCallbacks(positionTask);
                handler.post(positionTask);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                handler.removeCallbacks(positionTask);
                if (playListener != null) {
                    playListener.onCompletion();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                handler.removeCallbacks(positionTask);
                if (playListener != null) {
                    playListener.onError(new ErrorInfo(what, "play error " + what + "/" + extra));
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                if (playListener != null) {
                    playListener.onInfo(new InfoBean(extra));
                }
                return false;
            }
        });
        try {
            mp.setDataSource(path);
            // prepareAsync returns at once; playback actually starts in onPrepared.
            mp.prepareAsync();
        } catch (Exception e) {
            // A bad path or data source fails right here and is reported as code -1 with the
            // exception message.
            if (playListener != null) {
                playListener.onError(new ErrorInfo(-1, String.valueOf(e.getMessage())));
            }
        }
    }

    public synchronized boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Stops and frees the current play; nothing is reported to its listener. */
    public synchronized void stop() {
        handler.removeCallbacks(positionTask);
        if (player != null) {
            MediaPlayer mp = player;
            // The field is cleared before the player is released, so isPlaying and positionTask
            // stop seeing the old player.
            player = null;
            try {
                // stop throws on a player that never finished preparing; release is still called
                // in that case.
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
        listener = null;
    }

    public void release() {
        stop();
    }

    public void clear() {
        stop();
    }

    /** Duration of the media file at path in milliseconds, 0 when it cannot be read. */
    public double getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a string of milliseconds, so "183000" becomes 183000.0; a missing
            // key gives 0.
            return value == null ? 0 : Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
