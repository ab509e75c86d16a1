/*
 * Checks WavHeader from two sides. build returns the 44-byte header whose fields follow from the
 * data size, channels, rate and bits. write places that header at the start of an open
 * RandomAccessFile without shortening the file and leaves the pointer just after it, ready for the
 * data.
 */
package com.welretix.codec;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class WavHeaderTest {

    @Test
    public void headerDescribesLittleEndianPcmOfTheGivenFormat() {
        // 32000 data bytes, stereo, 16000 Hz and 16 bits per sample: one second of audio.
        ByteBuffer h = ByteBuffer.wrap(WavHeader.build(32000, 2, 16000, 16)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44, h.capacity());
        assertEquals("RIFF", ascii(h, 0));
        // The RIFF size is 36 + data size, the whole file minus the 8 bytes of the RIFF id and
        // size field.
        assertEquals(36 + 32000, h.getInt(4));
        assertEquals("WAVE", ascii(h, 8));
        assertEquals("fmt ", ascii(h, 12));
        // The fmt chunk body is 16 bytes long.
        assertEquals(16, h.getInt(16));
        assertEquals(1, h.getShort(20));          // integer PCM
        assertEquals(2, h.getShort(22));          // channels
        assertEquals(16000, h.getInt(24));        // sample rate
        // Bytes per second = rate × channels × bits / 8 = 16000 × 2 × 2 = 64000, and bytes per
        // frame = 2 × 2 = 4.
        assertEquals(16000 * 2 * 2, h.getInt(28)); // bytes a second
        assertEquals(4, h.getShort(32));          // bytes a frame
        assertEquals(16, h.getShort(34));         // bits a sample
        assertEquals("data", ascii(h, 36));
        assertEquals(32000, h.getInt(40));
    }

    @Test
    public void writeGoesToTheStartOfTheFileAndLeavesThePointerAfterIt() throws Exception {
        File file = File.createTempFile("header", ".wav");
        try (RandomAccessFile rf = new RandomAccessFile(file, "rw")) {
            // Writing 100 bytes first leaves the pointer at the end, so write has to seek to 0
            // itself.
            rf.write(new byte[100]);
            WavHeader.write(rf, 56, 1, 8000, 16);
            assertEquals(44, rf.getFilePointer());
            // The length stays 100: the header overwrites only the first 44 bytes.
            assertEquals(100, rf.length());
            byte[] head = new byte[4];
            rf.seek(0);
            rf.readFully(head);
            assertEquals("RIFF", new String(head, StandardCharsets.US_ASCII));
        }
        file.delete();
    }

    private static String ascii(ByteBuffer b, int offset) {
        // array() is available because wrap backs the buffer with the given array; the offset
        // counts from its start.
        return new String(b.array(), offset, 4, StandardCharsets.US_ASCII);
    }
}
