/*
 * Reads 16-bit PCM WAV files into float samples, and mixes two mono files into one channel when
 * asked. It converts to another sample rate by band-limited interpolation and writes clamped
 * little-endian 16-bit values. Each output sample is a weighted sum of the input samples within
 * the filter's reach, with weights read from a precomputed table by linear interpolation. Both
 * entry points return -1 for an IOException or an unusable file; other exceptions are not caught.
 */
package com.welretix.codec;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Changes the sample rate of 16-bit PCM WAV files and writes the result as raw mono PCM (signed
 * 16-bit little-endian, no header). The filter is a windowed sinc, low-passed below the lower of the
 * two Nyquist frequencies.
 */
public class AudioResample {

    /** Zero crossings of the sinc on each side of a sample. */
    private static final int ZERO_CROSSINGS = 16;
    /** Table entries per unit of distance in the filter table. */
    private static final int TABLE_STEPS = 512;

    /**
     * Resamples a mono WAV file.
     *
     * @param inWav   16-bit PCM WAV; a data size of 0 or past the end of the file means "to the end"
     * @param outRate samples per second of the output
     * @param outPath raw PCM output
     * @return 0 on success, -1 when the input can't be read or isn't 16-bit mono PCM
     */
    public static int resampleMono(String inWav, int outRate, String outPath) {
        try {
            Wav in = Wav.read(inWav);
            // Multichannel files are refused here because their samples stay interleaved.
            if (in == null || in.channels != 1) {
                return -1;
            }
            writePcm(resample(in.samples, in.sampleRate, outRate), outPath);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Mixes two mono WAV files (the left and the right channel of one recording, of one sample rate)
     * to one channel and resamples it.
     *
     * @return 0 on success, -1 when an input can't be read, isn't 16-bit mono PCM or the rates differ
     */
    public static int resampleStereo(String leftWav, String rightWav, int outRate, String outPath) {
        try {
            Wav left = Wav.read(leftWav);
            Wav right = Wav.read(rightWav);
            if (left == null || right == null || left.channels != 1 || right.channels != 1
                    || left.sampleRate != right.sampleRate) {
                return -1;
            }
            // The shorter file is padded with silence, so the output covers the longer one.
            int n = Math.max(left.samples.length, right.samples.length);
            float[] mixed = new float[n];
            for (int i = 0; i < n; i++) {
                float l = i < left.samples.length ? left.samples[i] : 0;
                float r = i < right.samples.length ? right.samples[i] : 0;
                // Averaging rather than adding keeps the mix in range: 30000 and 30000 give 30000,
                // not 60000.
                mixed[i] = (l + r) / 2;
            }
            writePcm(resample(mixed, left.sampleRate, outRate), outPath);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Returns the samples at the new rate; output sample n lies at input position n * inRate / outRate.
     */
    static float[] resample(float[] x, int inRate, int outRate) {
        if (inRate == outRate) {
            // Equal rates return the same array, not a copy.
            return x;
        }
        // Long arithmetic avoids int overflow on long inputs. The count rounds down: 1000 samples
        // going from 44100 to 16000 give 362.
        long outCount = (long) x.length * outRate / inRate;
        float[] y = new float[(int) outCount];
        // Cut-off relative to the input's Nyquist frequency: below 1 when the rate goes down.
        double cutoff = Math.min(1.0, (double) outRate / inRate) * 0.97;
        // The filter widens as the cutoff falls, keeping ZERO_CROSSINGS zero crossings on each
        // side. Going from 48000 to 16000 gives a cutoff of about 0.323, a half width of about
        // 49.5 input samples and a reach of 50.
        double halfWidth = ZERO_CROSSINGS / cutoff;
        float[] table = filterTable(cutoff, halfWidth);
        int reach = (int) Math.ceil(halfWidth);
        for (int n = 0; n < y.length; n++) {
            // The position is exact in integers. Going from 16000 to 48000, n = 1 gives pos 16000,
            // center 0 and frac 1/3, so that output lies a third of the way past input sample 0.
            long pos = (long) n * inRate;
            int center = (int) (pos / outRate);
            double frac = (double) (pos % outRate) / outRate;
            double sum = 0;
            // Running from reach - 1 below center to reach above it covers every k within
            // halfWidth of center + frac, clipped to the input's ends; samples beyond the ends
            // count as zero.
            int from = Math.max(0, center - reach + 1);
            int to = Math.min(x.length - 1, center + reach);
            for (int k = from; k <= to; k++) {
                double d = Math.abs(k - center - frac);
                if (d < halfWidth) {
                    double t = d * TABLE_STEPS;
                    int i = (int) t;
                    // Interpolates linearly between the two table entries around d; with d = 0.25,
                    // t is 128 and the tap is exactly table[128].
                    double w = table[i] + (t - i) * (table[i + 1] - table[i]);
                    sum += x[k] * w;
                }
            }
            y[n] = (float) sum;
        }
        return y;
    }

    /** The filter's taps at distances 0, 1/TABLE_STEPS, ... up to halfWidth (Blackman window). */
    private static float[] filterTable(double cutoff, double halfWidth) {
        // ceil(halfWidth * TABLE_STEPS) + 2 entries leave room for the i + 1 lookup at the largest
        // d below halfWidth.
        int size = (int) Math.ceil(halfWidth * TABLE_STEPS) + 2;
        float[] table = new float[size];
        for (int i = 0; i < size; i++) {
            double d = (double) i / TABLE_STEPS;
            if (d >= halfWidth) {
                table[i] = 0;
                continue;
            }
            // At d = 0 the sinc is taken as 1, its limit, which avoids dividing by zero.
            double sinc = d == 0 ? 1 : Math.sin(Math.PI * cutoff * d) / (Math.PI * cutoff * d);
            double r = d / halfWidth;
            double window = 0.42 + 0.5 * Math.cos(Math.PI * r) + 0.08 * Math.cos(2 * Math.PI * r);
            // Scaling by cutoff keeps the taps' sum near 1, so a steady signal keeps its level
            // when the rate goes down.
            table[i] = (float) (cutoff * sinc * window);
        }
        return table;
    }

    private static void writePcm(float[] samples, String outPath) throws IOException {
        byte[] buf = new byte[8192];
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath))) {
            int p = 0;
            for (float s : samples) {
                // Values are rounded and clamped to the 16-bit range, then the low byte is written
                // first and the high byte second.
                int v = Math.round(s);
                if (v > Short.MAX_VALUE) {
                    v = Short.MAX_VALUE;
                } else if (v < Short.MIN_VALUE) {
                    v = Short.MIN_VALUE;
                }
                buf[p++] = (byte) v;
                buf[p++] = (byte) (v >> 8);
                // The buffer length is even, so a sample's two bytes never split across writes.
                if (p == buf.length) {
                    out.write(buf, 0, p);
                    p = 0;
                }
            }
            // Writes whatever remains, possibly nothing; closing the stream then flushes it.
            out.write(buf, 0, p);
        }
    }

    /** The format and samples of a 16-bit PCM WAV file. */
    private static class Wav {
        int channels;
        int sampleRate;
        float[] samples;

        /** Returns null when the file is not a 16-bit PCM WAV file. */
        static Wav read(String path) throws IOException {
            try (RandomAccessFile rf = new RandomAccessFile(new File(path), "r")) {
                byte[] head = new byte[12];
                // The first 12 bytes must be the RIFF header with the WAVE form type; a shorter
                // file is not a WAV file.
                if (rf.read(head) != 12 || !ascii(head, 0, "RIFF") || !ascii(head, 8, "WAVE")) {
                    return null;
                }
                Wav wav = new Wav();
                int bits = 0;
                boolean haveFormat = false;
                byte[] chunk = new byte[8];
                while (rf.read(chunk) == 8) {
                    // Chunk sizes are unsigned 32-bit values, so they are widened to long; start
                    // is where the chunk's body begins.
                    long size = readInt(chunk, 4) & 0xffffffffL;
                    long start = rf.getFilePointer();
                    if (ascii(chunk, 0, "fmt ")) {
                        byte[] fmt = new byte[16];
                        // Only the first 16 bytes of the format chunk are read; the seek below
                        // skips any extension.
                        rf.readFully(fmt);
                        wav.channels = readShort(fmt, 2);
                        wav.sampleRate = readInt(fmt, 4);
                        bits = readShort(fmt, 14);
                        // Format tag 1 is integer PCM; any other tag makes a later data chunk
                        // fail.
                        haveFormat = readShort(fmt, 0) == 1;
                    } else if (ascii(chunk, 0, "data")) {
                        // A data chunk met before a usable format chunk makes the file unreadable.
                        if (!haveFormat || bits != 16 || wav.channels < 1) {
                            return null;
                        }
                        long available = rf.length() - start;
                        // A data chunk that claims 1,000,000 bytes with only 4000 left in the file
                        // reads those 4000.
                        if (size == 0 || size > available) {
                            size = available;
                        }
                        byte[] data = new byte[(int) size];
                        rf.readFully(data);
                        // Rounds down to whole frames: 10 bytes of stereo give 5 values, 2 frames,
                        // 4 samples.
                        int count = data.length / 2 / wav.channels * wav.channels;
                        // Several channels are kept interleaved; only mono files are resampled.
                        wav.samples = new float[count];
                        for (int i = 0; i < count; i++) {
                            // The low byte is taken unsigned and the high byte signed: bytes 0xFF
                            // 0xFF give -1, and 0x00 0x80 give -32768.
                            wav.samples[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
                        }
                        return wav;
                    }
                    // RIFF pads odd-sized chunks with one byte, so an odd size skips one extra
                    // byte.
                    rf.seek(start + size + (size & 1));
                }
                return null;
            }
        }

        private static boolean ascii(byte[] b, int off, String s) {
            for (int i = 0; i < s.length(); i++) {
                if (b[off + i] != (byte) s.charAt(i)) {
                    return false;
                }
            }
            return true;
        }

        private static int readInt(byte[] b, int off) {
            return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
        }

        private static int readShort(byte[] b, int off) {
            return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
        }
    }
}
