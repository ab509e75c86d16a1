/*
 * Tests TtsDataManager, which keeps MusicInfo works in a database behind a static instance. Setup
 * clears that instance by reflection so each test gets a manager on its own context, then deletes
 * any leftover rows through queryAll and delete. The tests check that every field round-trips,
 * with double quotes taken out of the text and the tag read as "0" when no order was given, and
 * that deleting the first listed work leaves the other.
 */
package com.telnelia.wzzyy.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TtsDataManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TtsDataManager works;

    @Before
    public void openEmptyTable() throws Exception {
        // Without this reset, getInstance would return the manager built for an earlier test's
        // context.
        Field f = TtsDataManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        works = TtsDataManager.getInstance(context);
        for (MusicInfo old : works.queryAll()) {
            works.delete(old);
        }
    }

    @Test
    public void aSavedWorkIsReadBackWithItsFields() {
        MusicInfo work = new MusicInfo();
        work.title = "2024-05-01 10:00:00";
        // The text holds double quotes so the test can see them stripped on the way in.
        work.artist = "你好\"世界\"";
        work.fileSize = 4;
        work.remotePath = "度小美";
        work.downloadState = 1;
        work.durationMs = 2500;
        work.lyricName = "问候";
        work.albumName = "第一个作品";
        work.shareUrl = "欢快节奏";
        work.hidden = true;
        works.insert(work);

        MusicInfo read = works.queryAll().get(0);
        // musicId is given by the store and is positive once read back.
        assertTrue(read.musicId > 0);
        // Quotes are taken out of the stored text.
        assertEquals("你好世界", read.artist);
        assertEquals("你好世界", works.getText(read.musicId));
        assertEquals(4, read.fileSize);
        assertEquals("度小美", read.remotePath);
        // The zero delta means durationMs is a floating value that must come back exactly.
        assertEquals(2500, read.durationMs, 0);
        assertEquals("问候", read.lyricName);
        assertEquals("第一个作品", read.albumName);
        assertEquals("欢快节奏", read.shareUrl);
        assertTrue(read.hidden);
        // favorite was never set, so it reads back false.
        assertFalse(read.favorite);
        // A work saved without an order is stored under order "0".
        assertEquals("0", read.tag);
    }

    @Test
    public void aDeletedWorkIsGone() {
        MusicInfo a = new MusicInfo();
        a.title = "2024-05-01 10:00:00";
        a.artist = "a";
        works.insert(a);
        MusicInfo b = new MusicInfo();
        b.title = "2024-05-01 10:00:01";
        b.artist = "b";
        works.insert(b);

        // queryAll lists b first, so deleting index 0 removes b and leaves a.
        works.delete(works.queryAll().get(0));

        assertEquals(1, works.queryAll().size());
        assertEquals("a", works.queryAll().get(0).artist);
    }
}
