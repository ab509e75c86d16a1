// Stand-in for the Baidu TTS SDK (not served): the members the app's files use. It speaks for real
// with Debian's espeak-ng (see stubs.tts.Espeak).
package com.baidu.tts.client;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.tts.Espeak;

/**
 * The synthesizer: each synthesize call is queued and spoken in turn on the SDK's worker thread,
 * which reports onSynthesizeStart, the audio as 16 kHz mono 16-bit PCM chunks in order
 * (onSynthesizeDataArrived), then onSynthesizeFinish, or onError. The speaker (per), speed (0-9),
 * pitch (0-9) and volume (0-15) set through setParam shape the voice; the language follows the
 * text (Mandarin when it holds Chinese characters, else English).
 */
public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_AUDIO_ENCODE = "aue";
    public static final String PARAM_AUDIO_RATE = "rate";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String AUDIO_ENCODE_AMR = "1";
    public static final String AUDIO_BITRATE_AMR_18K25 = "6";

    /** Error codes reported through onError. */
    public static final int ERROR_NOT_INITIALIZED = -101;
    public static final int ERROR_TEXT_EMPTY = -103;
    public static final int ERROR_SYNTHESIS = -200;

    /** Speakers with a male voice; 4, 103 and 110 are children's voices; the rest female. */
    private static final String[] MALE = {"1", "3", "106", "4003", "4106", "4115", "5003"};
    private static final String[] CHILD = {"4", "103", "110", "4103"};

    private static final int CHUNK = 3200;
    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "baidu-tts");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger generation = new AtomicInteger();
    private final AtomicInteger utterances = new AtomicInteger();
    private volatile SpeechSynthesizerListener listener;
    private volatile boolean initialized;
    private Context context;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        params.put("appid", appId);
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        params.put("apikey", apiKey);
        params.put("secretkey", secretKey);
        return 0;
    }

    public synchronized int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /**
     * Marks the engine ready and returns 0 for every mode without looking at the app id, API key
     * or secret key, unlike the Baidu SDK, which checks authorisation in initTts and returns an
     * error code when it fails.
     */
    public int initTts(TtsMode mode) {
        initialized = true;
        return 0;
    }

    /**
     * Ignores both paths and always returns 0 without reading any file, unlike the Baidu SDK,
     * which loads the offline model files named here.
     */
    public int loadModel(String speechModelPath, String textModelPath) {
        return 0;
    }

    /**
     * Queues the text; returns 0, or a negative code when the engine is not initialised (then also
     * reported through onError).
     */
    public int synthesize(final String text) {
        final String id = String.valueOf(utterances.getAndIncrement());
        final int gen = generation.get();
        final String speaker;
        final int speed;
        final int pitch;
        final int volume;
        synchronized (this) {
            speaker = params.getOrDefault(PARAM_SPEAKER, "0");
            speed = intParam(PARAM_SPEED, 5);
            pitch = intParam(PARAM_PITCH, 5);
            volume = intParam(PARAM_VOLUME, 5);
        }
        final boolean ready = initialized;
        worker.execute(() -> {
            if (gen != generation.get()) {
                return;
            }
            if (!ready) {
                error(id, ERROR_NOT_INITIALIZED, "engine not initialised (initTts)");
                return;
            }
            if (text == null || text.trim().isEmpty()) {
                error(id, ERROR_TEXT_EMPTY, "text is empty");
                return;
            }
            byte[] pcm;
            try {
                String lang = Espeak.language(text, "en-us");
                pcm = Espeak.pcm(text, Espeak.voice(lang, kind(speaker)), Espeak.wpm(speedFactor(speed)),
                        Espeak.NORMAL_PITCH + (pitch - 5) * 8, 50 + volume * 10, false);
            } catch (IOException e) {
                error(id, ERROR_SYNTHESIS, e.getMessage());
                return;
            }
            SpeechSynthesizerListener l = listener;
            if (l == null || gen != generation.get()) {
                return;
            }
            l.onSynthesizeStart(id);
            for (int off = 0; off < pcm.length; off += CHUNK) {
                if (gen != generation.get()) {
                    return;
                }
                int len = Math.min(CHUNK, pcm.length - off);
                byte[] chunk = new byte[len];
                System.arraycopy(pcm, off, chunk, 0, len);
                int progress = (int) ((long) text.length() * (off + len) / pcm.length);
                l.onSynthesizeDataArrived(id, chunk, progress, 0);
            }
            if (gen == generation.get()) {
                l.onSynthesizeFinish(id);
            }
        });
        return ready ? 0 : ERROR_NOT_INITIALIZED;
    }

    /** The stand-in plays nothing itself, so pausing drops the synthesis under way, as stop does. */
    public int pause() {
        return stop();
    }

    /** Drops the queued texts and the one being spoken: no more callbacks come for them. */
    public int stop() {
        generation.incrementAndGet();
        return 0;
    }

    /** Stops and frees the engine; getInstance then gives a new one. */
    public void release() {
        stop();
        initialized = false;
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void error(String id, int code, String description) {
        SpeechSynthesizerListener l = listener;
        if (l != null) {
            l.onError(id, new SpeechError(code, description));
        }
    }

    private int intParam(String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    /** spd 5 is normal speed; 0 half of it, 9 nearly twice. */
    private static double speedFactor(int spd) {
        return spd <= 5 ? 0.5 + spd * 0.1 : 1 + (spd - 5) * 0.2;
    }

    private static char kind(String speaker) {
        for (String s : MALE) {
            if (s.equals(speaker)) {
                return 'm';
            }
        }
        for (String s : CHILD) {
            if (s.equals(speaker)) {
                return 'c';
            }
        }
        return 'f';
    }
}
