/*
 * Checks the export-or-share chooser through its CloudShareDialog subtype. The dialog is shown
 * again before each click because each click is expected to close it.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourceSelectDialogTest {

    @Test
    public void exportReportsZeroAndShareReportsOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        SourceSelectDialog dialog = new CloudShareDialog(activity);
        dialog.setType("cloud");
        dialog.setListener(which -> heard.append(which));
        dialog.show();
        dialog.findViewById(R.id.m_export_ll).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.m_share_ll).performClick();
        dialog.show();
        // Cancel must close without reporting, so the buffer holds only export's 0 and share's 1,
        // in click order.
        dialog.findViewById(R.id.m_cancle_tv).performClick();
        assertEquals("01", heard.toString());
    }
}
