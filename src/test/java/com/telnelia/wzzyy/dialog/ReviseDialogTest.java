/*
 * Checks the dialog that edits a saved work's name and description. The dialog is opened through
 * its static show factory with one shared listener that appends "ok" or "cancel" to a buffer. A
 * blank name must be refused with a toast while the dialog stays open and the listener stays
 * silent. A valid edit must close the dialog, report "ok" and reach the stored record, which is
 * read back through WorkDao by the work's userId.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.data.AudioBean;
import com.telnelia.wzzyy.common.data.WorkDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviseDialogTest {

    /**
     * JUnit builds a new instance per test, so the buffer starts empty and an empty string means
     * no callback fired.
     */
    private final StringBuilder heard = new StringBuilder();

    private final ReviseDialog.OnResultListener listener = new ReviseDialog.OnResultListener() {
        @Override
        public void onOk() {
            heard.append("ok");
        }

        @Override
        public void onCancel() {
            heard.append("cancel");
        }
    };

    /**
     * Gives the work userId "u1", which the save test later uses to find the record in WorkDao.
     */
    private AudioBean work() {
        AudioBean work = new AudioBean();
        work.userId = "u1";
        work.title = "old";
        work.description = "d";
        return work;
    }

    @Test
    public void anEmptyNameIsRefusedAndTheDialogStays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReviseDialog dialog = ReviseDialog.show(activity, work(), listener);
        ((EditText) dialog.findViewById(R.id.m_name_et)).setText("  ");
        // The name was set to two spaces, so refusal here expects the check to trim before testing
        // for empty.
        dialog.findViewById(R.id.m_sure_tv).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("", heard.toString());
        assertEquals("请添加名称!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveStoresNameAndDescriptionAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioBean work = work();
        ReviseDialog dialog = ReviseDialog.show(activity, work, listener);
        ((EditText) dialog.findViewById(R.id.m_name_et)).setText("new name");
        ((EditText) dialog.findViewById(R.id.m_desc_et)).setText("new desc");
        dialog.findViewById(R.id.m_sure_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("ok", heard.toString());
        // Takes the first record for "u1", relying on the saved work being the first one returned
        // for that user.
        AudioBean stored = WorkDao.getInstance(activity).getAll("u1").get(0);
        assertEquals("new name", stored.title);
        assertEquals("new desc", stored.description);
    }
}
