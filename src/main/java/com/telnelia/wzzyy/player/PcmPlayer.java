/*
 * One lock guards status, path, position and thread, and the worker waits on that lock while
 * paused. play, pause, resume, stop and setStatus change status and notify the worker. Each round
 * the worker seeks to the saved byte position, so data appended between rounds is picked up, and
 * it ends once a read finds nothing new. A play that ends by catching up keeps position; stop
 * resets it to 0.
 */
package com.telnelia.wzzyy.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Plays a raw mono 16-bit 16 kHz PCM file through AudioTrack while a synthesizer is still appending
 * to it. Each play of the same file goes on from where the last one stopped; playback ends with
 * onStop once it has caught up with the data written so far.
 */
public class PcmPlayer {

    public enum PcmPlayStatus {
        STATUS_START,
        STATUS_PAUSE,
        STATUS_STOP
    }

    public interface PcmPlayerListener {
        void onStart();

        void onStop();

        void onError(String msg);
    }

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private final Object lock = new Object();
    private PcmPlayerListener listener;
    /**
     * Also volatile, but changes that must wake a paused worker go through the lock and notifyAll.
     */
    private volatile PcmPlayStatus status = PcmPlayStatus.STATUS_STOP;
    private String path;
    // Bytes of the file already played.
    private long position = 0;
    private Thread thread;

    public void setListener(PcmPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Sets any status without checking the current one, unlike pause and resume. Setting STOP this
     * way keeps position, unlike stop().
     */
    public void setStatus(PcmPlayStatus status) {
        synchronized (lock) {
            this.status = status;
            lock.notifyAll();
        }
    }

    /**
     * Starts playing the file from where the last play of it stopped (from its start for another
     * file). Does nothing while a play is running.
     */
    public void play(final String path) {
        synchronized (lock) {
            // A play while the worker runs is ignored, even for another path: play("b.pcm") during
            // a.pcm keeps playing a.pcm from its position.
            if (thread != null && thread.isAlive()) {
                return;
            }
            // Only a new path resets position. The same path resumes at the saved offset.
            if (!path.equals(this.path)) {
                this.path = path;
                position = 0;
            }
            status = PcmPlayStatus.STATUS_START;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    playFile(path);
                }
            });
            thread.start();
        }
    }

    public void pause() {
        synchronized (lock) {
            // Only a running play can pause; pausing while stopped leaves the status as it is.
            if (status == PcmPlayStatus.STATUS_START) {
                status = PcmPlayStatus.STATUS_PAUSE;
            }
        }
    }

    public void resume() {
        synchronized (lock) {
            if (status == PcmPlayStatus.STATUS_PAUSE) {
                status = PcmPlayStatus.STATUS_START;
                lock.notifyAll();
            }
        }
    }

    /**
     * Stops at once; the next play starts from the beginning of the file.
     */
    public void stop() {
        synchronized (lock) {
            status = PcmPlayStatus.STATUS_STOP;
            // The worker adds to position only while not stopped, so this 0 is not overwritten by
            // a block written just before.
            position = 0;
            lock.notifyAll();
        }
    }

    private void playFile(String path) {
        int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        // At least 4096 bytes, and also the size of each read.
        int bufSize = Math.max(minBufSize, 4096);
        AudioTrack audioTrack = null;
        RandomAccessFile file = null;
        boolean stopped = false;
        String error = null;
        try {
            file = new RandomAccessFile(path, "r");
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT,
                    bufSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
            if (listener != null) {
                listener.onStart();
            }
            byte[] buffer = new byte[bufSize];
            while (true) {
                synchronized (lock) {
                    // The track is paused so queued audio holds. wait releases the lock, so pause,
                    // resume and stop can run meanwhile.
                    if (status == PcmPlayStatus.STATUS_PAUSE) {
                        audioTrack.pause();
                        while (status == PcmPlayStatus.STATUS_PAUSE) {
                            lock.wait();
                        }
                        // If woken into START, the track restarts. If woken into STOP, the check
                        // below ends the loop.
                        if (status == PcmPlayStatus.STATUS_START) {
                            audioTrack.play();
                        }
                    }
                    if (status == PcmPlayStatus.STATUS_STOP) {
                        stopped = true;
                        break;
                    }
                    // The seek happens under the lock each round, so a stop's reset to 0 and new
                    // data appended since the last round are both seen.
                    file.seek(position);
                }
                // Whole samples only: an odd last byte waits for the rest of its sample.
                int read = file.read(buffer) & ~1;
                // A read of 1 byte becomes 0, and end of file (-1) becomes -2. Either ends the
                // play, since it has caught up with what was written.
                if (read <= 0) {
                    break;
                }
                audioTrack.write(buffer, 0, read);
                synchronized (lock) {
                    if (status != PcmPlayStatus.STATUS_STOP) {
                        // Advances by the even count only: a read of 4097 bytes adds 4096, so the
                        // odd byte is read again next round.
                        position += read;
                    }
                }
            }
            if (stopped) {
                // After a stop, pause and flush drop the queued audio so stop ends at once instead
                // of playing it out.
                audioTrack.pause();
                audioTrack.flush();
            }
            // In stream mode stop() lets the data already written play out.
            audioTrack.stop();
        } catch (IOException | IllegalStateException | InterruptedException e) {
            // Some exceptions carry no message; their toString is used so onError never gets null.
            error = e.getMessage() == null ? e.toString() : e.getMessage();
        } finally {
            if (audioTrack != null) {
                audioTrack.release();
            }
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    // nothing left to release
                }
            }
        }
        // The play has ended before the listener hears of it, so the listener may play again at once.
        synchronized (lock) {
            thread = null;
        }
        // Callbacks run on the worker thread, outside the lock. A stop still ends in onStop.
        if (listener != null) {
            if (error == null) {
                listener.onStop();
            } else {
                listener.onError(error);
            }
        }
    }
}
