/*
 * Pins the text helpers of StringUtils with sample inputs: empty and blank checks, digit-only
 * names, file-name cleaning, line lengths, GBK byte counts and file size labels.
 */
package app.common.util.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void emptyAndBlankChecks() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        // A space is not empty but is blank; the literal text "null" counts as invalid.
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isBlank(" \n\t"));
        assertTrue(StringUtils.isNotBlank(" a "));
        assertTrue(StringUtils.isInvalid("null"));
        assertFalse(StringUtils.isInvalid("文案"));
    }

    @Test
    public void generatedNamesAreDigitsOnly() {
        assertTrue(StringUtils.isNumeric("20240101120000"));
        assertFalse(StringUtils.isNumeric("作品1"));
        assertFalse(StringUtils.isNumeric(""));
        assertTrue(StringUtils.isPlaceholder("1700000000"));
    }

    @Test
    public void fileNamesLoseTheCharactersAFileNameCannotHold() {
        // Slash, backslash, colon, asterisk, question mark, quote, angle brackets, bar and line
        // breaks are dropped; spaces and hyphens stay.
        assertEquals("a b-c.d", StringUtils.sanitizeName("a/ b\\-c:*?\"<>|.d\r\n"));
        assertTrue(StringUtils.hasSpecialChars("a/b"));
        assertFalse(StringUtils.hasSpecialChars("我的 作品"));
        assertEquals("你好世界", StringUtils.normalize(" 你好\n世界 "));
    }

    @Test
    public void lyricLinesEndAtTheFirstPunctuationMark() {
        // Counts characters up to and including the first punctuation mark: 你好， is 3. Without a
        // mark it takes the whole length, here 4.
        assertEquals(3, StringUtils.parseDuration("你好，世界。"));
        assertEquals(3, StringUtils.parseDuration("世界。"));
        assertEquals(4, StringUtils.parseDuration("没有标点"));
        assertEquals(0, StringUtils.parseDuration(""));
    }

    @Test
    public void textIsMeasuredInGbkBytes() {
        // Latin letters take one byte each and Chinese characters two: 2 + 4 = 6.
        assertEquals(6, StringUtils.byteLength("ab你好"));
    }

    @Test
    public void sizesAreShownInTheLargestFittingUnit() {
        assertEquals("512B", StringUtils.formatFileSize(512));
        // Units step by 1024: 1536 / 1024 = 1.5.
        assertEquals("1.5KB", StringUtils.formatFileSize(1536));
        assertEquals("2.0MB", StringUtils.formatFileSize(2 * 1024 * 1024));
    }
}
