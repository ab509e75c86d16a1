/*
 * The nested Player does all the work. play starts a new thread for each file after stopping the
 * previous one, and that thread streams the file into an AudioTrack. The volatile playing flag
 * links the two: stop clears it, and the loop ends before its next block. Every run ends with
 * exactly one of onTick (file read to its end) or onFinish (stopped or failed, the latter after
 * onError). All callbacks run on the player thread.
 */
package com.telnelia.wzzyy.permission;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays the recorder's raw PCM segments (16 kHz, mono, 16 bit, as RecordService writes them).
 */
public class VoicePlayer {

    /**
     * Plays one PCM file at a time on a background thread, handing each block read to a
     * {@link DataCallback} (for the wave) and telling its {@link PlayerListener} when the file
     * has played to its end (onTick) and when playback ends or is stopped (onFinish).
     */
    public static class Player {

        public interface PlayerListener {
            void onStart();

            /** The current file has played to its end. */
            void onTick();

            void onFinish();

            void onError(String msg);
        }

        public interface DataCallback {
            void onAudioData(byte[] data);
        }

        private static final int SAMPLE_RATE = 16000;

        private final PlayerListener listener;
        /**
         * Written by callers and read by the player thread before every block, hence volatile.
         */
        private volatile boolean playing;
        private Thread thread;

        public Player(PlayerListener listener) {
            this.listener = listener;
        }

        public boolean isPlaying() {
            return playing;
        }

        /** Starts playing the PCM file at path, stopping any file still playing. */
        public synchronized void play(final String path, final DataCallback callback) {
            // The old thread is told to stop, and waited on for at most 500 ms, before the flag is
            // raised for the new one.
            stopThread();
            playing = true;
            thread = new Thread(() -> run(path, callback), "VoicePlayer");
            thread.start();
        }

        /** Stops playback; the listener hears onFinish. */
        public synchronized void stop() {
            stopThread();
        }

        private void stopThread() {
            Thread t = thread;
            playing = false;
            thread = null;
            // A listener that calls play or stop from inside a callback is running on the player
            // thread itself. Joining there would wait on itself, so the join is skipped.
            if (t != null && t != Thread.currentThread()) {
                t.interrupt();
                try {
                    t.join(500);
                } catch (InterruptedException ignored) {
                    // Puts the interrupt flag back so the caller's own code still sees it.
                    Thread.currentThread().interrupt();
                }
            }
        }

        private void run(String path, DataCallback callback) {
            // At least 4096 bytes. The same size serves as the read block, so each data callback
            // gets at most that many bytes.
            int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
            AudioTrack track = null;
            boolean completed = false;
            try (FileInputStream in = new FileInputStream(path)) {
                track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                track.play();
                listener.onStart();
                byte[] buffer = new byte[bufferSize];
                int len;
                while (playing && (len = in.read(buffer)) > 0) {
                    track.write(buffer, 0, len);
                    if (callback != null) {
                        // Each block is copied because buffer is reused by the next read.
                        byte[] data = new byte[len];
                        System.arraycopy(buffer, 0, data, 0, len);
                        callback.onAudioData(data);
                    }
                }
                // True only when end of file was reached with the flag still set; a stop that
                // cleared it makes this false.
                completed = playing;
            } catch (IOException | RuntimeException e) {
                // Clearing the flag makes isPlaying false before onError and the onFinish that
                // follows.
                playing = false;
                listener.onError(e.getMessage());
            } finally {
                if (track != null) {
                    try {
                        // stop can throw on a track that never started. The exception is ignored
                        // so release still runs.
                        track.stop();
                    } catch (IllegalStateException ignored) {
                    }
                    track.release();
                }
            }
            // The callbacks come only after the track and the file are released.
            if (completed) {
                // The caller decides on onTick whether another segment follows.
                playing = false;
                listener.onTick();
            } else {
                listener.onFinish();
            }
        }
    }
}
