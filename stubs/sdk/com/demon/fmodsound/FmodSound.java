// Stand-in for FmodSound (com.demon.fmodsound, not served; its FMOD native code can't load here): the
// voice-change effects (funny, uncle, lolita, robot, ethereal, chorus, horror) done by Debian's
// `ffmpeg` audio filters (pitch, tempo, echo, chorus, tremolo) in a child process; playSound plays the
// changed sound and returns when it ends or stopPlay is called, saveSoundAsync writes it to a file and
// tells the listener, as the library does.
package com.demon.fmodsound;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FmodSound {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_FUNNY = 1;
    public static final int MODE_UNCLE = 2;
    public static final int MODE_LOLITA = 3;
    public static final int MODE_ROBOT = 4;
    public static final int MODE_ETHEREAL = 5;
    public static final int MODE_CHORUS = 6;
    public static final int MODE_HORROR = 7;

    /** The one instance (the library is a Kotlin object). */
    public static final FmodSound INSTANCE = new FmodSound();

    /** Result of saveSoundAsync. */
    public interface ISaveSoundListener {
        void onFinish(String path, String savePath, int type);

        void onError(String msg);
    }

    private final Object lock = new Object();
    private volatile MediaPlayer player;
    private volatile boolean playing;

    private FmodSound() {
    }

    /** The ffmpeg filter chain of each effect; input is first brought to 44.1 kHz so rates are known. */
    static String filter(int type) {
        switch (type) {
            case MODE_FUNNY:
                // Twice as fast and an octave up.
                return "aresample=44100,asetrate=88200,aresample=44100";
            case MODE_UNCLE:
                // Pitch down to 0.8, same speed.
                return "aresample=44100,asetrate=35280,aresample=44100,atempo=1.25";
            case MODE_LOLITA:
                // Pitch up to 1.8, same speed.
                return "aresample=44100,asetrate=79380,aresample=44100,atempo=0.5556";
            case MODE_ROBOT:
                // Short, strong echo.
                return "aecho=0.8:0.88:50:0.6";
            case MODE_ETHEREAL:
                // Long, fading echoes.
                return "aecho=0.8:0.9:300|600:0.4|0.2";
            case MODE_CHORUS:
                return "chorus=0.5:0.9:50|60|40:0.4|0.32|0.3:0.25|0.4|0.3:2|2.3|1.3";
            case MODE_HORROR:
                // Lower voice that trembles.
                return "aresample=44100,asetrate=35280,aresample=44100,atempo=1.25,tremolo=f=5:d=0.8";
            default:
                return "anull";
        }
    }

    /** Runs ffmpeg on path with the effect of type into savePath (format from its extension). */
    private static void render(String path, int type, String savePath, String... outputOptions) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new IOException("file not found: " + path);
        }
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-i", path, "-af", filter(type)));
        command.addAll(Arrays.asList(outputOptions));
        command.add(savePath);
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        Process process = builder.start();
        StringBuilder output = new StringBuilder();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                output.append(new String(buffer, 0, n));
            }
            int rc = process.waitFor();
            if (rc != 0) {
                throw new IOException("ffmpeg failed (" + rc + "): " + output.toString().trim());
            }
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            throw new IOException("interrupted");
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays path with the effect of type; blocks until the sound ends or stopPlay is called. */
    public void playSound(String path, int type) {
        stopPlay();
        File temp = null;
        MediaPlayer mp = null;
        boolean registered = false;
        try {
            temp = File.createTempFile("fmodsound", ".wav");
            // Mono 16-bit at 44.1 kHz, so the length follows from the file size.
            render(path, type, temp.getAbsolutePath(), "-ac", "1", "-ar", "44100", "-c:a", "pcm_s16le");
            long durationMs = Math.max(0, temp.length() - 44) * 1000 / (44100 * 2);
            mp = new MediaPlayer();
            mp.setDataSource(temp.getAbsolutePath());
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    synchronized (lock) {
                        if (player == m) {
                            playing = false;
                        }
                    }
                }
            });
            mp.prepare();
            synchronized (lock) {
                player = mp;
                playing = true;
                registered = true;
            }
            mp.start();
            long end = System.currentTimeMillis() + durationMs + 500;
            while (playing && player == mp && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        } catch (IOException | RuntimeException e) {
            // Nothing to play: the call returns as the library's does.
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (mp != null) {
                boolean release;
                synchronized (lock) {
                    // stopPlay releases a player it took away; one never handed over, or still
                    // ours, is released here.
                    release = !registered || player == mp;
                    if (player == mp) {
                        player = null;
                        playing = false;
                    }
                }
                if (release) {
                    release(mp);
                }
            }
            if (temp != null) {
                temp.delete();
            }
        }
    }

    public void stopPlay() {
        MediaPlayer mp;
        synchronized (lock) {
            mp = player;
            player = null;
            playing = false;
        }
        if (mp != null) {
            release(mp);
        }
    }

    private static void release(MediaPlayer mp) {
        try {
            mp.stop();
        } catch (IllegalStateException ignored) {
        }
        mp.release();
    }

    /**
     * Writes path with the effect of type to savePath on a worker thread, then calls the listener on
     * that thread: onFinish(path, savePath, type) or onError(message).
     */
    public void saveSoundAsync(final String path, final int type, final String savePath, final ISaveSoundListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    render(path, type, savePath);
                    if (listener != null) {
                        listener.onFinish(path, savePath, type);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }
                }
            }
        }, "FmodSound-save").start();
    }
}
