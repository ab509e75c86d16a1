/*
 * Pins DiscountUtils' number, pattern and time helpers with sample texts: rounded division, pause
 * and polyphone tag matching, and minute:second labels.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;

import org.junit.Test;

public class DiscountUtilsTest {

    @Test
    public void divisionOfNumberTextsRoundsHalfUpToTheScale() {
        // 8.5 / 10 = 0.85 rounds half up to 0.9 at one place; 2 / 3 at four places gives 0.6667.
        assertEquals(0.9f, DiscountUtils.divide("8.5", "10", 1), 0f);
        assertEquals(0.85f, DiscountUtils.divide("85", "100", 2), 0f);
        assertEquals(0.33f, DiscountUtils.divide("1", "3", 2), 0f);
        assertEquals(0.6667f, DiscountUtils.divide("2", "3", 4), 0f);
    }

    @Test
    public void pauseTagsAreFoundWithTheirSeconds() {
        // Only numeric seconds match, so [x秒] is not found; group 1 holds the number.
        Matcher matcher = DiscountUtils.matchPauseTags("[0.5秒]你好[2秒]世界[x秒]");
        assertTrue(matcher.find());
        assertEquals("0.5", matcher.group(1));
        assertTrue(matcher.find());
        assertEquals("2", matcher.group(1));
        assertFalse(matcher.find());
    }

    @Test
    public void rewrittenPauseTagsAreFoundInLyricLines() {
        // Only the *1.5秒* form matches; the bracket form [2秒] is passed over.
        Matcher matcher = DiscountUtils.findWordTimes("你好*1.5秒*世界[2秒]");
        assertTrue(matcher.find());
        assertEquals("1.5", matcher.group(1));
        assertFalse(matcher.find());
    }

    @Test
    public void polyphonicReadingsAreFound() {
        // Only a character with a pinyin reading and a tone digit matches; [1秒] does not.
        Matcher matcher = DiscountUtils.matchPolyphonicTags("银[行=hang2]和[行=xing2]走[1秒]");
        assertTrue(matcher.find());
        assertEquals("[行=hang2]", matcher.group());
        assertTrue(matcher.find());
        assertEquals("[行=xing2]", matcher.group());
        assertFalse(matcher.find());
    }

    @Test
    public void playTimesAreShownAsMinutesAndSeconds() {
        assertEquals("00:00", DiscountUtils.formatTime(999));
        // Milliseconds are cut to whole seconds: 65432 ms is 65 s, shown as 01:05. 4500 s stay 75
        // minutes rather than rolling into hours.
        assertEquals("01:05", DiscountUtils.formatTime(65432));
        assertEquals("75:00", DiscountUtils.formatDuration(4_500_000d));
    }
}
