/*
 * Checks NumberParser's fallbacks on bad input and the form of Md5Util's output.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParsersTest {

    @Test
    public void numbersFallBackToTheDefaultOnBadInput() {
        assertEquals(42, NumberParser.parseInt("42"));
        assertEquals(0, NumberParser.parseInt("4x2"));
        assertEquals(0, NumberParser.parseInt(null));
        // The value exceeds the int range (2147483647), so the default comes back, while parseLong
        // accepts it.
        assertEquals(-1, NumberParser.parseIntOrDefault("99999999999", -1));
        assertEquals(99999999999L, NumberParser.parseLong("99999999999"));
        assertEquals(7L, NumberParser.parseLongOrDefault("", 7L));
    }

    @Test
    public void md5IsLowerCaseHexAndNullForNull() {
        // A lower-case 32-digit hex digest; null input gives null.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        assertNull(Md5Util.md5(null));
    }
}
