/*
 * Checks AppInfo's date helpers: the weekday index counted from Monday, the formats of generated
 * tags, and that timestamp() is in seconds.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppInfoTest {

    @Test
    public void theSignInWeekCountsDaysFromMonday() {
        // The first date is a Monday and gives 0. The Wednesday two days on gives 2 and the Sunday
        // gives 6. Text that is not a date gives 0.
        assertEquals(0, AppInfo.getWeekIndex("2024-01-01"));
        assertEquals(2, AppInfo.dayDiff("2024-01-03"));
        assertEquals(6, AppInfo.getWeekIndex("2024-01-07"));
        assertEquals(0, AppInfo.getWeekIndex("not a date"));
    }

    @Test
    public void aNewWorksFileTagIsTheTimeToTheMillisecond() {
        // 17 digits: four for the year, two each for month, day, hour, minute and second, then
        // three for milliseconds.
        assertTrue(AppInfo.newFileTag().matches("\\d{17}"));
        assertTrue(AppInfo.newRecordTag().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(AppInfo.getToday().matches("\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test
    public void requestTimeStampsAreInSeconds() {
        long now = System.currentTimeMillis() / 1000;
        // One second of slack covers a tick between the two reads.
        assertTrue(Math.abs(Long.parseLong(AppInfo.timestamp()) - now) <= 1);
    }
}
