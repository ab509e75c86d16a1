// Stand-in helper (not part of any SDK): speech through Debian's espeak-ng for the TTS SDK stand-ins.
package stubs.tts;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Speaks text with espeak-ng and hands back 16 kHz mono 16-bit little-endian PCM (resampled by
 * ffmpeg), the format the SDK stand-ins deliver. Failures (espeak-ng or ffmpeg missing or failing,
 * empty text, no audio) come as IOException with a message for the SDK's error callback.
 */
public final class Espeak {

    public static final int SAMPLE_RATE = 16000;
    /** espeak-ng's own speed in words per minute. */
    public static final int NORMAL_WPM = 175;
    /** espeak-ng's own pitch (0-99). */
    public static final int NORMAL_PITCH = 50;

    private Espeak() {
    }

    /**
     * The espeak-ng voice for a language ("cmn", "en-us", ...) and a speaker kind: 'm' male,
     * 'c' child, anything else female.
     */
    public static String voice(String language, char kind) {
        switch (kind) {
            case 'm':
                return language + "+m3";
            case 'c':
                return language + "+f5";
            default:
                return language + "+f3";
        }
    }

    /** "cmn" when the text holds a CJK character, else the fallback language. */
    public static String language(String text, String fallback) {
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeScript s = Character.UnicodeScript.of(text.charAt(i));
            if (s == Character.UnicodeScript.HAN) {
                return "cmn";
            }
        }
        return fallback;
    }

    /** Words per minute for a speed factor (1 = normal), kept within espeak-ng's range. */
    public static int wpm(double factor) {
        return (int) Math.max(80, Math.min(450, Math.round(NORMAL_WPM * factor)));
    }

    /**
     * Speaks text into PCM.
     *
     * @param voice     espeak-ng voice, e.g. "cmn+f3"
     * @param wpm       speed in words per minute
     * @param pitch     0-99, 50 normal
     * @param amplitude 0-200, 100 normal
     * @param ssml      whether the text is SSML (breaks, prosody)
     */
    public static byte[] pcm(String text, String voice, int wpm, int pitch, int amplitude, boolean ssml)
            throws IOException {
        if (text == null || text.trim().isEmpty()) {
            throw new IOException("empty text");
        }
        File dir = Files.createTempDirectory("espeak").toFile();
        File txt = new File(dir, "text.txt");
        File wav = new File(dir, "speech.wav");
        File raw = new File(dir, "speech.pcm");
        try {
            Files.write(txt.toPath(), text.getBytes(StandardCharsets.UTF_8));
            List<String> cmd = new ArrayList<>(Arrays.asList("espeak-ng", "-v", voice,
                    "-s", String.valueOf(wpm), "-p", String.valueOf(Math.max(0, Math.min(99, pitch))),
                    "-a", String.valueOf(Math.max(0, Math.min(200, amplitude))), "-b", "1"));
            if (ssml) {
                cmd.add("-m");
            }
            cmd.addAll(Arrays.asList("-w", wav.getPath(), "-f", txt.getPath()));
            run(cmd);
            run(Arrays.asList("ffmpeg", "-loglevel", "error", "-y", "-i", wav.getPath(),
                    "-f", "s16le", "-acodec", "pcm_s16le", "-ar", String.valueOf(SAMPLE_RATE), "-ac", "1",
                    raw.getPath()));
            byte[] pcm = Files.readAllBytes(raw.toPath());
            if (pcm.length == 0) {
                throw new IOException("espeak-ng made no audio");
            }
            return pcm;
        } finally {
            txt.delete();
            wav.delete();
            raw.delete();
            dir.delete();
        }
    }

    /** Length in milliseconds of 16 kHz mono 16-bit PCM. */
    public static long millis(int pcmBytes) {
        return pcmBytes * 1000L / (SAMPLE_RATE * 2);
    }

    private static void run(List<String> cmd) throws IOException {
        Process p;
        try {
            p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new IOException(cmd.get(0) + " is not installed: " + e.getMessage(), e);
        }
        byte[] out = p.getInputStream().readAllBytes();
        try {
            if (!p.waitFor(120, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IOException(cmd.get(0) + " timed out");
            }
        } catch (InterruptedException e) {
            p.destroyForcibly();
            Thread.currentThread().interrupt();
            throw new IOException(cmd.get(0) + " interrupted");
        }
        String msg = new String(out, StandardCharsets.UTF_8).trim();
        // espeak-ng exits 0 for an unknown voice; its message tells.
        if (p.exitValue() != 0 || msg.startsWith("Error")) {
            throw new IOException(cmd.get(0) + " failed (" + p.exitValue() + "): " + msg);
        }
    }
}
