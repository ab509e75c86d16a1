/*
 * Checks that CryptoUtils.encrypt and decrypt round-trip with one 8-byte key, and that a key that
 * is too short is refused with null.
 */
package app.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class CryptoUtilsTest {

    private static final byte[] KEY = "tts%2016".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void whatIsEncryptedDecryptsWithTheSameKey() {
        byte[] data = "{\"coins\":100}".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = CryptoUtils.encrypt(data, KEY);

        // The 13 bytes of JSON come out as 16 encrypted bytes.
        assertEquals(16, encrypted.length);
        // The output must not begin with the plain bytes.
        assertFalse(Arrays.equals(data, Arrays.copyOf(encrypted, data.length)));
        assertArrayEquals(data, CryptoUtils.decrypt(encrypted, KEY));
    }

    @Test
    public void aKeyShorterThanEightBytesGivesNull() {
        assertNull(CryptoUtils.encrypt(new byte[] {1}, "short".getBytes(StandardCharsets.US_ASCII)));
    }
}
