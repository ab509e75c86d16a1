/*
 * Exercises WorkDao on a database opened through its DbHelper. One test follows works through
 * their whole life: insert fills in each bean's index, getAll filters by user id, lookups go by
 * cloud work id or by local index, save changes a stored row and delete removes it.
 */
package com.telnelia.wzzyy.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkDaoTest {

    private static AudioBean work(String userId, int workId, String text) {
        AudioBean bean = new AudioBean();
        bean.userId = userId;
        bean.workId = workId;
        bean.text = text;
        bean.title = "t" + workId;
        return bean;
    }

    @Test
    public void worksAreAddedListedByUserFoundAndDeleted() {
        WorkDao dao = new WorkDao(new WorkDao.DbHelper(RuntimeEnvironment.getApplication(), null));
        AudioBean first = work("u1", 11, "hello");
        AudioBean second = work("u1", 12, "world");
        dao.insert(first);
        dao.insert(second);
        // A guest work with an empty user id and work id 0; the asserts expect getAll("u1") to
        // leave it out and queryLocal to count exactly one row.
        dao.insert(work("", 0, "guest"));
        assertTrue(first.index > 0);

        List<AudioBean> mine = dao.getAll("u1");
        assertEquals(2, mine.size());
        // Work 12 was inserted after work 11 yet comes first, so getAll lists in descending order.
        assertEquals(12, mine.get(0).workId);
        assertEquals("t12", mine.get(0).title);
        assertEquals(1, dao.queryLocal().size());
        // getById takes the cloud work id as a string, while getText takes the local index that
        // insert filled in.
        assertEquals("hello", dao.getById("11").text);
        assertEquals("world", dao.getText(second.index));

        second.title = "renamed";
        dao.save(second);
        // After save, the lookup by the unchanged cloud id must return the new title.
        assertEquals("renamed", dao.findByCloudId("12").title);

        dao.delete(first);
        assertNull(dao.getById("11"));
        // Only work 12 remains for u1 after the delete.
        assertEquals(1, dao.getAll("u1").size());
    }
}
