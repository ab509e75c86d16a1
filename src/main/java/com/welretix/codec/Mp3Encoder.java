/*
 * Wraps jump3r's LameEncoder as one process-wide encoder held in static fields. Every method is
 * synchronized on the class, so calls from different threads take turns. Callers go init, then
 * encodeBuffer as often as needed with separate left and right 16-bit channels, then encodeFlush
 * once, then unInit. Every call except init returns -1 while no encoder is open. encodeBuffer
 * interleaves the channels into little-endian bytes in a reused array before LAME sees them.
 */
package com.welretix.codec;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * One MP3 encoder shared by the app, in the style of a LAME binding: {@link #init} opens it,
 * {@link #encodeBuffer} turns 16-bit PCM into MP3 bytes, {@link #encodeFlush} writes the last frames
 * and {@link #unInit} releases it. The encoding is jump3r's (a Java port of LAME).
 */
public class Mp3Encoder {

    /**
     * Null until init succeeds and again after unInit; the other methods check it first.
     */
    private static LameEncoder encoder;
    private static int channelCount;
    /**
     * Only reported by getPCMBufferSize and used in the MP3 size. encodeBuffer does not check its
     * sample count against it.
     */
    private static int bufferSamples;
    /**
     * Reused scratch array for the interleaved bytes, grown only when a call needs more.
     */
    private static byte[] pcmBytes = new byte[0];

    /**
     * Opens the encoder.
     *
     * @param channels   1 for mono, 2 for stereo input
     * @param sampleRate input samples per second; the MP3 keeps it
     * @param bufferSize samples of one channel that a caller passes to one {@link #encodeBuffer}
     * @param quality    LAME's quality, 0 (best, slowest) to 9 (worst, fastest)
     * @return 0 when the encoder is ready, -1 when the format is not supported
     */
    public static synchronized int init(int channels, int sampleRate, int bufferSize, int quality) {
        // Closes any encoder left open, so a second init releases the first one.
        unInit();
        try {
            // 16-bit signed little-endian, the byte order that encodeBuffer writes.
            AudioFormat format = new AudioFormat(sampleRate, 16, channels, true, false);
            // Any channel count other than 1 is encoded as joint stereo.
            int mode = channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO;
            encoder = new LameEncoder(format, LameEncoder.BITRATE_AUTO, mode, quality, false);
        } catch (RuntimeException e) {
            // channelCount and bufferSamples keep their earlier values when the format is refused.
            encoder = null;
            return -1;
        }
        channelCount = channels;
        bufferSamples = bufferSize;
        return 0;
    }

    /** Samples of one channel that one {@link #encodeBuffer} call takes at most, or -1 before init. */
    public static synchronized int getPCMBufferSize() {
        return encoder == null ? -1 : bufferSamples;
    }

    /**
     * Bytes an MP3 buffer needs for one {@link #encodeBuffer} or {@link #encodeFlush} call (LAME's
     * worst case: 1.25 times the samples plus 7200), or -1 before init.
     */
    public static synchronized int getMP3BufferSize() {
        // E.g. 1152 samples a channel in stereo: 1.25 × 2304 = 2880, plus 7200 gives 10080 bytes.
        return encoder == null ? -1 : (int) (1.25 * bufferSamples * channelCount) + 7200;
    }

    /**
     * Encodes samples of PCM.
     *
     * @param left    the left channel, or the only one for mono input
     * @param right   the right channel (not read for mono input)
     * @param samples samples of one channel to take from the arrays
     * @param mp3buf  receives the MP3 bytes
     * @return the number of MP3 bytes written to mp3buf, or a negative value on failure
     */
    public static synchronized int encodeBuffer(short[] left, short[] right, int samples, byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        // Two bytes per sample per channel: 1152 stereo samples give 4608 bytes.
        int length = samples * channelCount * 2;
        if (pcmBytes.length < length) {
            pcmBytes = new byte[length];
        }
        int p = 0;
        for (int i = 0; i < samples; i++) {
            pcmBytes[p++] = (byte) left[i];
            pcmBytes[p++] = (byte) (left[i] >> 8);
            // For mono input right is never read, so it may be null.
            if (channelCount == 2) {
                pcmBytes[p++] = (byte) right[i];
                pcmBytes[p++] = (byte) (right[i] >> 8);
            }
        }
        try {
            // Only the first length bytes go to LAME; bytes left past them from an earlier, larger
            // call are ignored.
            return encoder.encodeBuffer(pcmBytes, 0, length, mp3buf);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * Encodes what the encoder still holds.
     *
     * @return the number of MP3 bytes written to mp3buf, or a negative value on failure
     */
    public static synchronized int encodeFlush(byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        try {
            return encoder.encodeFinish(mp3buf);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Releases the encoder; {@link #init} must be called before it is used again. */
    public static synchronized void unInit() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }
}
