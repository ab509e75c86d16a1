/*
 * Checks three things: that PcmConverter wraps raw PCM in a 44-byte WAV header field by field,
 * that WaveUtils brings a quiet tone up to a reference's RMS, and that the WaveUtils duration
 * helpers turn byte counts into milliseconds. The tests share no state. Only the first touches
 * files, and only under the JUnit temporary folder.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.util.PcmConverter;

import com.welretix.codec.Signals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WaveUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pcmIsWrappedInA44ByteWavHeader() throws Exception {
        File pcm = folder.newFile("in.pcm");
        // Ten bytes: five 16-bit mono samples, copied unchanged behind the header.
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        Files.write(pcm.toPath(), data);
        File wav = new File(folder.getRoot(), "out.wav");

        PcmConverter.convert(pcm.getPath(), wav.getPath(), 16000, 1, 16);

        byte[] out = Files.readAllBytes(wav.toPath());
        assertEquals(44 + data.length, out.length);
        ByteBuffer header = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(out, 0, 4, StandardCharsets.US_ASCII));
        // RIFF size is the file length minus its first 8 bytes: 54 - 8 = 46 = 36 + 10.
        assertEquals(36 + data.length, header.getInt(4));
        assertEquals("WAVEfmt ", new String(out, 8, 8, StandardCharsets.US_ASCII));
        // Audio format 1 is uncompressed PCM in the WAV standard. The next field is the channel
        // count, 1 for mono.
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        // Byte rate is 16000 samples/s × 1 channel × 16 bits / 8 = 32000.
        assertEquals(32000, header.getInt(28));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(out, 36, 4, StandardCharsets.US_ASCII));
        assertEquals(data.length, header.getInt(40));
        assertArrayEquals(data, Arrays.copyOfRange(out, 44, out.length));
    }

    @Test
    public void aQuietToneIsMatchedToTheLevelOfTheReference() {
        short[] reference = Signals.sine(440, 16000, 16000, 8000);
        // The second tone is a quarter of the reference's amplitude (2000 against 8000), so
        // matching must scale it up about four times. The tolerance is 2% of the reference RMS.
        short[] matched = WaveUtils.matchVolumeShorts(reference, Signals.sine(440, 16000, 16000, 2000));
        assertEquals(Signals.rms(reference), Signals.rms(matched), 0.02 * Signals.rms(reference));
    }

    @Test
    public void durationOf16BitMono16kHzPcmIs32BytesAMillisecond() {
        // At 16 bits and 16 kHz a millisecond is 32 bytes: 32000/32 = 1000 and 80000/32 = 2500.
        // 115 200 000/32 = 3 600 000 ms, one hour, and that byte count times 1000 is past
        // Integer.MAX_VALUE.
        assertEquals(1000, WaveUtils.calcDuration(32000, 16, 16000));
        assertEquals(2500, WaveUtils.getDurationMs(80000, 16, 16000));
        assertEquals(3_600_000L, WaveUtils.calcDurationLong(115_200_000L, 16, 16000));
    }
}
