/*
 * Checks that RandomAccessAudioSource reports the file's length in bytes, turns a start offset in
 * milliseconds into a byte offset, and refuses a missing file.
 */
package audio.source;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class RandomAccessAudioSourceTest {

    @Test
    public void startOffsetInMillisecondsSkipsThatMuchPcm() throws Exception {
        // 16 kHz, mono, 16-bit: 32 bytes a millisecond.
        byte[] pcm = new byte[64000];
        // Each byte holds its index divided by 1000, so the byte at offset 32000 is 32.
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (i / 1000);
        File file = File.createTempFile("pcm", ".pcm");
        Files.write(file.toPath(), pcm);
        RandomAccessAudioSource source = new RandomAccessAudioSource(file.getPath(), 16000, 1, 16);
        assertEquals(64000, source.getLength());
        // 1000 ms × 32 bytes = 32000 bytes skipped before the next read.
        source.setStartOffset(1000);
        byte[] buf = new byte[10];
        assertEquals(10, source.read(buf));
        assertEquals(32, buf[0]);
        source.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void missingFileIsRefused() {
        // The constructor itself checks the path and throws IllegalArgumentException.
        new RandomAccessAudioSource("/no/such/file.pcm", 16000, 1, 16);
    }
}
