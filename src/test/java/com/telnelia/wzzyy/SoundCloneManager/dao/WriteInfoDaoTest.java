/*
 * Checks WriteInfoDao on a database built by its DbHelper. An insert gives the entry a positive
 * ID. queryByType returns only the entries of the given type, with the later insert first. delete
 * removes just the entry it is given.
 */
package com.telnelia.wzzyy.SoundCloneManager.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.telnelia.wzzyy.bl.bizinterface.model.WriteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WriteInfoDaoTest {

    private static WriteInfo info(int type, String answer) {
        WriteInfo info = new WriteInfo();
        info.type = type;
        info.title = "title";
        info.question = "q";
        info.answer = answer;
        return info;
    }

    @Test
    public void entriesAreAddedListedByTypeAndDeleted() {
        WriteInfoDao dao = new WriteInfoDao(new WriteInfoDao.DbHelper(RuntimeEnvironment.getApplication(), null));
        WriteInfo first = info(1, "a1");
        dao.insert(first);
        dao.insert(info(1, "a2"));
        dao.insert(info(2, "b1"));
        // insert writes the new ID back into the object that was passed in.
        assertTrue(first.ID > 0);

        // The type is queried as a String, although it was set as an int.
        List<WriteInfo> ones = dao.queryByType("1");
        assertEquals(2, ones.size());
        assertEquals("a2", ones.get(0).answer);

        dao.delete(first);
        assertEquals(1, dao.queryByType("1").size());
        assertEquals(1, dao.queryByType("2").size());
    }
}
