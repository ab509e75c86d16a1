/*
 * Tests MusicDao's storage of LocalMusic rows in named tables. Both MusicDao and MusicDbHelper
 * keep a static instance, so setup clears those fields by reflection and empties both tables,
 * giving each test a fresh dao and no rows. One test checks that rows come back newest first with
 * their fields intact and that tables stay apart, the other that deleting a row removes only that
 * row.
 */
package com.telnelia.wzzyy.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telnelia.wzzyy.f.format.LocalMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MusicDao dao;

    @Before
    public void openEmptyTables() throws Exception {
        // Robolectric gives each test a new application, but a static instance from an earlier
        // test would still hold the old context and database, so both fields are set back to null
        // first.
        for (Class<?> c : new Class<?>[] {MusicDao.class, MusicDbHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        dao = MusicDao.getInstance(context);
        // Rows left by an earlier test are removed from both tables.
        dao.clearTable("MusicData");
        dao.clearTable("ChoiceMusic");
    }

    private static LocalMusic music(String title, String path) {
        LocalMusic m = new LocalMusic();
        m.title = title;
        m.artist = "singer";
        m.path = path;
        m.displayPath = path;
        m.duration = 180000;
        // Four billion is above Integer.MAX_VALUE (2147483647), so reading it back unchanged shows
        // the size is kept as a long.
        m.size = 4_000_000_000L;
        return m;
    }

    @Test
    public void rowsAddedAreListedNewestFirst() {
        dao.insertMusic(music("first", "/music/first.mp3"), "MusicData");
        dao.insertMusic(music("second", "/music/second.mp3"), "MusicData");

        List<LocalMusic> rows = dao.queryAllMusic("MusicData");
        assertEquals(2, rows.size());
        // "second" was inserted last, so it comes first.
        assertEquals("second", rows.get(0).title);
        assertEquals("/music/second.mp3", rows.get(0).path);
        assertEquals(180000, rows.get(0).duration);
        assertEquals(4_000_000_000L, rows.get(0).size);
        assertEquals("first", rows.get(1).title);
        // The other table is kept apart.
        assertTrue(dao.queryAllMusic("ChoiceMusic").isEmpty());
    }

    @Test
    public void aRowDeletedByItsIdIsGone() {
        dao.insertMusic(music("keep", "/music/keep.mp3"), "MusicData");
        dao.insertMusic(music("drop", "/music/drop.mp3"), "MusicData");
        // Index 0 is the newest row, "drop"; taking it from the query gives an object with its
        // stored id for deleteMusic to use.
        LocalMusic drop = dao.queryAllMusic("MusicData").get(0);

        dao.deleteMusic(drop, "MusicData");

        List<LocalMusic> rows = dao.queryAllMusic("MusicData");
        assertEquals(1, rows.size());
        assertEquals("keep", rows.get(0).title);
        // existsByName matches on the title.
        assertTrue(dao.existsByName("keep", "MusicData"));
        assertFalse(dao.existsByName("drop", "MusicData"));
    }
}
