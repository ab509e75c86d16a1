/*
 * Round-trips one second of tone through Mp3Encoder, Mp3InfoReader and Mp3Decoder. The encoder is
 * driven through static calls in a fixed order: init, encodeBuffer for each chunk, encodeFlush,
 * then unInit. One output buffer sized by getMP3BufferSize serves every call, and each returned
 * byte count is written out before the next call reuses it. The decoded PCM is judged by its
 * length range and by pitch and level over its middle half.
 */
package com.welretix.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class Mp3CodecTest {

    @Test
    public void encodedToneDecodesBackToTheSameToneAtItsRate() throws Exception {
        int rate = 16000;
        short[] pcm = Signals.sine(440, rate, rate, 10000);   // one second
        File mp3 = File.createTempFile("tone", ".mp3");

        // A return of 0 means init succeeded; the buffer size is asked for only afterwards.
        assertEquals(0, Mp3Encoder.init(1, rate, 4096, 2));
        byte[] out = new byte[Mp3Encoder.getMP3BufferSize()];
        try (FileOutputStream fos = new FileOutputStream(mp3)) {
            // Chunks match the 4096 given to init, so the last one holds 16000 - 3*4096 = 3712
            // samples. The same array goes in as left and right because the stream is mono.
            for (int off = 0; off < pcm.length; off += 4096) {
                short[] chunk = Arrays.copyOfRange(pcm, off, Math.min(pcm.length, off + 4096));
                int n = Mp3Encoder.encodeBuffer(chunk, chunk, chunk.length, out);
                // A negative count would mean an encoding error.
                assertTrue(n >= 0);
                fos.write(out, 0, n);
            }
            // The flush puts whatever the encoder still holds into the same buffer, and it is
            // written after the last chunk.
            fos.write(out, 0, Mp3Encoder.encodeFlush(out));
        }
        Mp3Encoder.unInit();

        // The header read back must report the rate and channel count that init was given.
        Mp3Info info = new Mp3InfoReader().read(mp3);
        assertNotNull(info);
        assertEquals(rate, info.getSampleRate());
        assertEquals(1, info.getChannels());

        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        Mp3Decoder decoder = new Mp3Decoder();
        decoder.setInput(new FileInputStream(mp3));
        decoder.setOutput(decoded);
        // decode returns 0 on success; the second test shows it returns -1 on input that is not
        // MP3.
        assertEquals(0, decoder.decode());
        decoder.close();

        short[] back = Signals.fromBytes(decoded.toByteArray());
        // The encoder adds its delay and pads the last frame: a little more than a second comes back.
        assertTrue("samples " + back.length, back.length >= rate && back.length < rate * 1.2);
        // The middle half, samples 4000 to 12000, avoids the encoder delay at the start and the
        // padding at the end. Frequency and RMS need no sample alignment, so the offset from the
        // delay does not matter.
        short[] middle = Arrays.copyOfRange(back, rate / 4, rate * 3 / 4);
        assertEquals(440, Signals.frequency(middle, rate), 10);
        assertEquals(Signals.rms(Arrays.copyOfRange(pcm, rate / 4, rate * 3 / 4)), Signals.rms(middle),
                0.15 * Signals.rms(pcm));
        mp3.delete();
    }

    @Test
    public void decodingSomethingThatIsNotMp3Fails() {
        Mp3Decoder decoder = new Mp3Decoder();
        // A thousand zero bytes contain no MP3 frame, so decoding must fail.
        decoder.setInput(new ByteArrayInputStream(new byte[1000]));
        decoder.setOutput(new ByteArrayOutputStream());
        assertEquals(-1, decoder.decode());
    }
}
