/*
 * Converts raw 16-bit PCM between byte and sample form. bytesToShorts decodes little-endian pairs
 * into a buffer the caller owns and can reuse across reads, and convert hands file conversion to
 * WaveUtils.
 */
package app.util;

import app.audio.WaveUtils;

/** Conversions of raw 16-bit PCM audio: bytes to samples, and PCM files to WAV files. */
public final class PcmConverter {

    /**
     * Reads little-endian 16-bit samples from the first numBytes bytes into samples, two bytes
     * per sample, and returns samples. Samples past numBytes / 2 keep their values; a short array
     * takes only as many samples as it holds.
     */
    public static short[] bytesToShorts(byte[] bytes, int numBytes, short[] samples) {
        // An odd numBytes leaves its last byte unread.
        int count = Math.min(numBytes / 2, samples.length);
        for (int i = 0; i < count; i++) {
            // The low byte is masked to 0..255 while the high byte keeps its sign, so the bytes
            // 0x00, 0x80 give -32768 and 0xFF, 0x7F give 32767.
            samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        return samples;
    }

    /**
     * Writes the raw PCM file inPath as the WAV file outPath, with a header for the given sample
     * rate, channel count and bits per sample.
     */
    public static void convert(String inPath, String outPath, int sampleRate, int channels, int bitsPerSample) {
        WaveUtils.copyAsWav(inPath, outPath, sampleRate, channels, bitsPerSample);
    }

    private PcmConverter() {
    }
}
