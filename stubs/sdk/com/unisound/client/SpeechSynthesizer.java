// Stand-in for the Unisound SDK (not served): the members the app's files use. It speaks for real
// with Debian's espeak-ng (see stubs.tts.Espeak).
package com.unisound.client;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.tts.Espeak;

/**
 * The synthesizer. playText speaks on the SDK's worker thread: TTS_EVENT_SYNTHESIZER_START and
 * _END, then the audio goes to the audio source set by setAudioSource (openAudioOut, writeData
 * chunks of 16 kHz mono 16-bit PCM in order, closeAudioOut) between TTS_EVENT_PLAYING_START and
 * TTS_EVENT_PLAYING_END; failures come through onError. A new playText stops the text before it.
 * Options: TTS_KEY_VOICE_SPEED, _PITCH, _VOLUME (0-100, 50 normal), TTS_KEY_VOICE_NAME (the
 * speaker: male, female or child by its name); the language follows the text.
 */
public class SpeechSynthesizer {

    public static final int TTS_KEY_VOICE_SPEED = 2001;
    public static final int TTS_KEY_VOICE_PITCH = 2002;
    public static final int TTS_KEY_VOICE_VOLUME = 2003;
    public static final int TTS_KEY_VOICE_NAME = 2005;

    public static final int TTS_EVENT_INIT = 2101;
    public static final int TTS_EVENT_SYNTHESIZER_START = 2102;
    public static final int TTS_EVENT_SYNTHESIZER_END = 2103;
    public static final int TTS_EVENT_BUFFER_BEGIN = 2104;
    public static final int TTS_EVENT_PLAYING_START = 2106;
    public static final int TTS_EVENT_PLAYING_END = 2107;
    public static final int TTS_EVENT_PAUSE = 2108;
    public static final int TTS_EVENT_RESUME = 2109;
    public static final int TTS_EVENT_STOP = 2110;

    public static final int TTS_ERROR_NOT_INIT = -91001;
    public static final int TTS_ERROR_TEXT_EMPTY = -91002;
    public static final int TTS_ERROR_AUDIO_OUT = -91003;
    public static final int TTS_ERROR_SYNTHESIS = -91004;

    private static final String[] MALE = {"xiaoming", "xiaofeng", "xiaoqiang", "xiaokun", "boy"};
    private static final String[] CHILD = {"tangtang", "xiaotong", "tiantian"};
    private static final int CHUNK = 3200;

    private final Context context;
    private final String appKey;
    private final String secret;
    private final Map<Integer, Object> options = new HashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "unisound-tts");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger generation = new AtomicInteger();
    private final Object pauseLock = new Object();
    private boolean paused;
    private volatile SpeechSynthesizerListener listener;
    private volatile IAudioSource audioSource;
    private volatile boolean initialized;

    public SpeechSynthesizer(Context context, String appKey, String secret) {
        this.context = context;
        this.appKey = appKey;
        this.secret = secret;
    }

    public synchronized void setOption(int key, Object value) {
        options.put(key, value);
    }

    public void setTTSListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public void setAudioSource(IAudioSource audioSource) {
        this.audioSource = audioSource;
    }

    /** Readies the engine (the config may be null); TTS_EVENT_INIT follows. */
    public int init(String config) {
        initialized = true;
        worker.execute(() -> event(TTS_EVENT_INIT));
        return 0;
    }

    public void playText(final String text) {
        final int gen = generation.incrementAndGet();
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
        final String speaker;
        final int speed;
        final int pitch;
        final int volume;
        synchronized (this) {
            speaker = String.valueOf(options.getOrDefault(TTS_KEY_VOICE_NAME, "xiaoli"));
            speed = intOption(TTS_KEY_VOICE_SPEED, 50);
            pitch = intOption(TTS_KEY_VOICE_PITCH, 50);
            volume = intOption(TTS_KEY_VOICE_VOLUME, 50);
        }
        final boolean ready = initialized;
        worker.execute(() -> speak(gen, ready, text, speaker, speed, pitch, volume));
    }

    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
        worker.execute(() -> event(TTS_EVENT_PAUSE));
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
        event(TTS_EVENT_RESUME);
    }

    /** Stops the text being spoken: nothing more is written for it. */
    public void stop() {
        generation.incrementAndGet();
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void speak(int gen, boolean ready, String text, String speaker, int speed, int pitch, int volume) {
        if (gen != generation.get()) {
            return;
        }
        if (!ready) {
            error(TTS_ERROR_NOT_INIT, "synthesizer not initialised (init)");
            return;
        }
        if (text == null || text.trim().isEmpty()) {
            error(TTS_ERROR_TEXT_EMPTY, "text is empty");
            return;
        }
        event(TTS_EVENT_SYNTHESIZER_START);
        byte[] pcm;
        try {
            String lang = Espeak.language(text, "en-us");
            double factor = speed <= 50 ? 0.5 + speed / 100.0 : 1 + (speed - 50) / 50.0;
            pcm = Espeak.pcm(text, Espeak.voice(lang, kind(speaker)), Espeak.wpm(factor), pitch * 99 / 100,
                    volume * 6 / 5, false);
        } catch (IOException e) {
            error(TTS_ERROR_SYNTHESIS, e.getMessage());
            return;
        }
        if (gen != generation.get()) {
            return;
        }
        event(TTS_EVENT_SYNTHESIZER_END);
        event(TTS_EVENT_BUFFER_BEGIN);
        // With no audio source set, the chunks below are cut but written nowhere, so nothing is
        // heard even though PLAYING_START and PLAYING_END still reach the listener; the SDK itself
        // plays the audio through the speaker when the app supplies no source.
        IAudioSource out = audioSource;
        if (out != null && out.openAudioOut() < 0) {
            error(TTS_ERROR_AUDIO_OUT, "audio out cannot be opened");
            return;
        }
        event(TTS_EVENT_PLAYING_START);
        for (int off = 0; off < pcm.length; off += CHUNK) {
            if (!waitWhilePaused(gen)) {
                break;
            }
            int len = Math.min(CHUNK, pcm.length - off);
            byte[] chunk = new byte[len];
            System.arraycopy(pcm, off, chunk, 0, len);
            if (out != null) {
                out.writeData(chunk, len);
            }
        }
        if (out != null) {
            out.closeAudioOut();
        }
        if (gen != generation.get()) {
            event(TTS_EVENT_STOP);
            return;
        }
        event(TTS_EVENT_PLAYING_END);
    }

    /** Waits while paused; false once the text was stopped. */
    private boolean waitWhilePaused(int gen) {
        synchronized (pauseLock) {
            while (paused && gen == generation.get()) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return gen == generation.get();
    }

    private void event(int type) {
        SpeechSynthesizerListener l = listener;
        if (l != null) {
            l.onEvent(type);
        }
    }

    private void error(int type, String msg) {
        SpeechSynthesizerListener l = listener;
        if (l != null) {
            l.onError(type, msg);
        }
    }

    private int intOption(int key, int def) {
        try {
            return Integer.parseInt(String.valueOf(options.get(key)));
        } catch (Exception e) {
            return def;
        }
    }

    private static char kind(String speaker) {
        for (String s : MALE) {
            if (s.equalsIgnoreCase(speaker)) {
                return 'm';
            }
        }
        for (String s : CHILD) {
            if (s.equalsIgnoreCase(speaker)) {
                return 'c';
            }
        }
        return 'f';
    }
}
