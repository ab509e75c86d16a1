// Stand-in for the Alibaba NLS SDK (not served): the members the app's files use. It speaks for real
// with Debian's espeak-ng (see stubs.tts.Espeak).
package com.alibaba.idst.util;

import java.io.IOException;
import java.util.UUID;

import stubs.tts.Espeak;

/**
 * One synthesis request. After start, a worker thread reports onSynthesisStarted, the audio in
 * chunks in order (onBinaryReceived), onSynthesisCompleted and onChannelClosed, or onTaskFailed.
 * The text may be SSML (&lt;speak&gt;, &lt;break time="..ms"/&gt;); the voice (male, female or
 * child by its name) and the speech rate (-500..500) shape the speech, its language follows the
 * text (Mandarin when it holds Chinese characters, else English). Format "pcm" at 16000 or 8000 Hz.
 */
public class SpeechSynthesizer {

    public static final int STATUS_OK = 20000000;
    public static final int ERROR_FORMAT = 40000002;
    public static final int ERROR_TEXT_EMPTY = 40000003;
    public static final int ERROR_SYNTHESIS = 50000000;

    private static final String[] MALE = {"xiaogang", "kenny", "aicheng", "aida", "aifei", "aikan",
            "aishuo", "zhishuo", "zhifeng_emo", "stanley", "william", "harry", "andy", "eric", "luca"};
    private static final String[] CHILD = {"aitong", "jielidou", "sitong", "aibao", "xiaobei"};
    private static final int CHUNK = 3200;

    private final SpeechSynthesizerCallback callback;
    private String token = "";
    private String appkey = "";
    private String voice = "xiaoyun";
    private int speechRate;
    private String sampleRate = "16000";
    private String format = "pcm";
    private String text = "";
    private volatile boolean canceled;
    private Thread thread;

    SpeechSynthesizer(SpeechSynthesizerCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setSpeechRate(int speechRate) {
        this.speechRate = speechRate;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Starts the task; returns 0, or -1 when it cannot start (no token or app key, as the service
     * refuses the connection then).
     */
    public synchronized int start() {
        // Only emptiness is checked: the token and app key go nowhere, while the real SDK has
        // Alibaba's cloud service check them, so a wrong or expired token that fails there still
        // starts a task here.
        if (token == null || token.isEmpty() || appkey == null || appkey.isEmpty()) {
            return -1;
        }
        final String taskId = UUID.randomUUID().toString().replace("-", "");
        final String text = this.text;
        final String voice = this.voice;
        final int rate = this.speechRate;
        final String format = this.format;
        final String sampleRate = this.sampleRate;
        canceled = false;
        thread = new Thread(() -> run(taskId, text, voice, rate, format, sampleRate), "nls-synthesizer");
        thread.setDaemon(true);
        thread.start();
        return 0;
    }

    /** Stops the task: no more audio comes, the channel closes. */
    public synchronized int cancel() {
        canceled = true;
        return 0;
    }

    private void run(String taskId, String text, String voice, int rate, String format, String sampleRate) {
        // Only pcm at 16000 or 8000 Hz is taken; the service also returns wav and mp3, which end
        // here in ERROR_FORMAT.
        if (!"pcm".equalsIgnoreCase(format) || !("16000".equals(sampleRate) || "8000".equals(sampleRate))) {
            callback.onTaskFailed("unsupported format " + format + "/" + sampleRate + " (task " + taskId + ")", ERROR_FORMAT);
            callback.onChannelClosed("channel closed", 0);
            return;
        }
        if (text == null || text.replaceAll("<[^>]*>", "").trim().isEmpty()) {
            callback.onTaskFailed("text is empty (task " + taskId + ")", ERROR_TEXT_EMPTY);
            callback.onChannelClosed("channel closed", 0);
            return;
        }
        byte[] pcm;
        try {
            String lang = Espeak.language(text, "en-us");
            double factor = rate >= 0 ? 1 + Math.min(rate, 500) / 500.0 : 1 + Math.max(rate, -500) / 1000.0;
            pcm = Espeak.pcm(text, Espeak.voice(lang, kind(voice)), Espeak.wpm(factor), Espeak.NORMAL_PITCH, 100,
                    text.contains("<"));
        } catch (IOException e) {
            callback.onTaskFailed(e.getMessage() + " (task " + taskId + ")", ERROR_SYNTHESIS);
            callback.onChannelClosed("channel closed", 0);
            return;
        }
        if ("8000".equals(sampleRate)) {
            pcm = halve(pcm);
        }
        if (canceled) {
            callback.onChannelClosed("channel closed", 0);
            return;
        }
        callback.onSynthesisStarted(taskId, STATUS_OK);
        for (int off = 0; off < pcm.length; off += CHUNK) {
            if (canceled) {
                callback.onChannelClosed("channel closed", 0);
                return;
            }
            int len = Math.min(CHUNK, pcm.length - off);
            byte[] chunk = new byte[len];
            System.arraycopy(pcm, off, chunk, 0, len);
            callback.onBinaryReceived(chunk, STATUS_OK);
        }
        callback.onSynthesisCompleted(taskId, STATUS_OK);
        callback.onChannelClosed("channel closed", 0);
    }

    /** 16 kHz to 8 kHz: every other sample. */
    private static byte[] halve(byte[] pcm) {
        byte[] out = new byte[pcm.length / 4 * 2];
        for (int i = 0, j = 0; j + 1 < out.length; i += 4, j += 2) {
            out[j] = pcm[i];
            out[j + 1] = pcm[i + 1];
        }
        return out;
    }

    private static char kind(String voice) {
        String v = voice == null ? "" : voice.toLowerCase();
        for (String s : MALE) {
            if (s.equals(v)) {
                return 'm';
            }
        }
        for (String s : CHILD) {
            if (s.equals(v)) {
                return 'c';
            }
        }
        return 'f';
    }
}
