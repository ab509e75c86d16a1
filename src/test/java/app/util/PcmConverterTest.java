/*
 * Checks that bytesToShorts fills the given array in place from little-endian byte pairs.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PcmConverterTest {

    @Test
    public void bytesBecomeLittleEndianSamplesUpToTheBytesRead() {
        byte[] bytes = {0x34, 0x12, (byte) 0xfe, (byte) 0xff, 0x00, (byte) 0x80, 0x11, 0x11};
        short[] samples = {9, 9, 9, 9};

        // 6 bytes give 3 samples: 0x34,0x12 is 0x1234; 0xFE,0xFF is -2; 0x00,0x80 is
        // Short.MIN_VALUE. The fourth keeps its 9.
        short[] result = PcmConverter.bytesToShorts(bytes, 6, samples);

        assertSame(samples, result);
        assertArrayEquals(new short[] {0x1234, -2, Short.MIN_VALUE, 9}, result);
    }

    @Test
    public void aShortSampleArrayTakesOnlyWhatItHolds() {
        byte[] bytes = {1, 0, 2, 0, 3, 0};
        // Six bytes would make three samples, but the array holds two, so the third is dropped.
        assertArrayEquals(new short[] {1, 2}, PcmConverter.bytesToShorts(bytes, 6, new short[2]));
    }
}
