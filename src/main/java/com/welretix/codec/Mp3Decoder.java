/*
 * Turns an MP3 stream into 16-bit little-endian PCM, one frame at a time, on the caller's thread.
 * The caller sets the input and output, calls decode, and then calls close to release both
 * streams. Inside the loop, JLayer's Bitstream yields one frame header, its Decoder fills a sample
 * buffer, and the samples go out as bytes through a 64 KiB buffer. A stop from another thread sets
 * a flag that the loop checks before each frame.
 */
package com.welretix.codec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes an MP3 stream into raw PCM: signed 16-bit little-endian samples at the stream's own sample
 * rate, channels interleaved (left, right) for stereo. The decoding is JLayer's.
 */
public class Mp3Decoder {

    private InputStream input;
    private OutputStream output;
    /**
     * Volatile, so a stop from another thread reaches the loop. Nothing resets it, so after a stop
     * every later decode returns -1 without reading.
     */
    private volatile boolean stopped = false;

    public void setInput(InputStream input) {
        this.input = input;
    }

    public void setOutput(OutputStream output) {
        this.output = output;
    }

    /**
     * Decodes the whole input into the output.
     *
     * @return 0 when the input was decoded to its end, -1 when it holds no frame, a frame could not be
     * decoded, writing failed or {@link #stop} was called
     */
    public int decode() {
        Bitstream bitstream = new Bitstream(new BufferedInputStream(input));
        Decoder decoder = new Decoder();
        // Batches the small per-frame writes. Only flush is called on it, so the caller's stream
        // stays open until close.
        OutputStream out = new BufferedOutputStream(output, 64 * 1024);
        int frames = 0;
        // Scratch buffer kept across frames and grown only when a frame needs more, e.g. 2304
        // interleaved samples need 4608 bytes.
        byte[] bytes = new byte[0];
        try {
            while (!stopped) {
                // Null marks the end of the stream and ends the loop normally.
                Header header = bitstream.readFrame();
                if (header == null) {
                    break;
                }
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                int count = samples.getBufferLength();
                short[] pcm = samples.getBuffer();
                if (bytes.length < count * 2) {
                    bytes = new byte[count * 2];
                }
                for (int i = 0; i < count; i++) {
                    // Low byte first: 0x1234 is written as 0x34 then 0x12, and -2 (0xFFFE) as
                    // 0xFE, 0xFF.
                    bytes[2 * i] = (byte) pcm[i];
                    bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
                }
                out.write(bytes, 0, count * 2);
                // Releases the current frame; this must happen before readFrame can read the next
                // header.
                bitstream.closeFrame();
                frames++;
            }
            out.flush();
        } catch (BitstreamException | DecoderException | IOException e) {
            return -1;
        }
        // A stop gives -1 even if frames were already written, and so does an input without a
        // single frame.
        return (stopped || frames == 0) ? -1 : 0;
    }

    /**
     * Makes a running {@link #decode} return at the next frame.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Closes the input and output streams; calling it again does nothing.
     */
    public void close() {
        // Each stream is closed in its own try, so a failure on the input still lets the output
        // close.
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            // nothing left to release
        }
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            // nothing left to release
        }
        input = null;
        output = null;
    }
}
