/*
 * Builds the 44-byte PCM WAV header as a byte array and can write it over the start of a
 * RandomAccessFile. The derived fields come from the channel count, rate and sample width. Every
 * number is stored low byte first. The data size passed in must match the bytes that follow the
 * header.
 */
package com.welretix.codec;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The canonical 44-byte header of a PCM WAV file (RIFF, "fmt " and "data" chunks, little-endian).
 */
public class WavHeader {

    /** Size of the header written by {@link #write}. */
    public static final int HEADER_SIZE = 44;

    /**
     * Writes the header at the start of the file and leaves the file pointer just after it.
     *
     * @param dataSize      bytes of PCM data that follow the header
     * @param channels      number of channels
     * @param sampleRate    samples per second of one channel
     * @param bitsPerSample bits of one sample (16 for 16-bit PCM)
     */
    public static void write(RandomAccessFile rf, int dataSize, int channels, int sampleRate, int bitsPerSample)
            throws IOException {
        // Always writes at offset 0, whatever the pointer was, so an earlier header is simply
        // overwritten.
        rf.seek(0);
        rf.write(build(dataSize, channels, sampleRate, bitsPerSample));
    }

    /**
     * Returns the header bytes for the given format and data size.
     */
    public static byte[] build(int dataSize, int channels, int sampleRate, int bitsPerSample) {
        // Bytes per sample frame: stereo at 16 bits gives 2 × 16 / 8 = 4.
        int blockAlign = channels * bitsPerSample / 8;
        // E.g. 44100 Hz × 4 = 176400 bytes a second.
        int byteRate = sampleRate * blockAlign;
        byte[] h = new byte[HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        // The RIFF size counts everything after these 8 bytes: the 36 remaining header bytes plus
        // the data.
        putInt(h, 4, 36 + dataSize);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);                 // size of the fmt chunk
        putShort(h, 20, 1);                // format 1: integer PCM
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, blockAlign);
        putShort(h, 34, bitsPerSample);
        putAscii(h, 36, "data");
        putInt(h, 40, dataSize);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            // The cast keeps only the low 8 bits, so only ASCII tags come out right.
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        // Little-endian: 16000 (0x3E80) is stored as 0x80, 0x3E, 0x00, 0x00.
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
