/*
 * Generates and measures 16-bit PCM for the codec tests and converts between samples and
 * little-endian bytes, the byte order in which the tests write WAV data and read outputs.
 */
package com.welretix.codec;

/** Test signals and measures on 16-bit PCM. */
public class Signals {

    public static short[] sine(double frequency, int rate, int count, int amplitude) {
        short[] s = new short[count];
        for (int i = 0; i < count; i++) {
            // Values are rounded before the cast. An amplitude above 32767 would wrap around on
            // the cast.
            s[i] = (short) Math.round(amplitude * Math.sin(2 * Math.PI * frequency * i / rate));
        }
        return s;
    }

    public static double rms(short[] s) {
        double sum = 0;
        for (short v : s) {
            sum += (double) v * v;
        }
        // An empty array gives NaN, because 0 / 0 is NaN in double arithmetic.
        return Math.sqrt(sum / s.length);
    }

    /** Frequency of a tone from the number of times it crosses zero upwards. */
    public static double frequency(short[] s, int rate) {
        int crossings = 0;
        for (int i = 1; i < s.length; i++) {
            if (s[i - 1] < 0 && s[i] >= 0) {
                crossings++;
            }
        }
        // There is one upward crossing per period, so 1000 Hz over 16000 samples at 16000 Hz gives
        // about 1000 crossings and 1000 Hz. The result moves in steps of rate / length: with 8000
        // samples at 16000 Hz each step is 2 Hz.
        return crossings * (double) rate / s.length;
    }

    public static short[] fromBytes(byte[] b) {
        short[] s = new short[b.length / 2];
        for (int i = 0; i < s.length; i++) {
            // The low byte is masked to stop sign extension, while the high byte keeps its sign,
            // so negative samples come back negative. An odd trailing byte is dropped.
            s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
        }
        return s;
    }

    public static byte[] toBytes(short[] s) {
        byte[] b = new byte[s.length * 2];
        for (int i = 0; i < s.length; i++) {
            // The low byte goes first; the cast keeps only the lowest 8 bits.
            b[2 * i] = (byte) s[i];
            b[2 * i + 1] = (byte) (s[i] >> 8);
        }
        return b;
    }
}
