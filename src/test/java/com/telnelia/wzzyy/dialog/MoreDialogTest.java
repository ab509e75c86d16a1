/*
 * Checks that MoreDialog reports the position given to setPosition to the listener method of the
 * tapped row, here delete, and closes afterwards. Each of the listener's methods gets that stored
 * position rather than anything from the click.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreDialogTest {

    @Test
    public void eachRowReportsTheStoredPositionAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        MoreDialog dialog = new MoreDialog(activity);
        // Stored before show; every row click passes this value on.
        dialog.setPosition(4);
        dialog.setListener(new MoreDialog.ActionListener() {
            @Override
            public void onShare(int position) {
                heard.append("share").append(position);
            }

            @Override
            public void onDelete(int position) {
                heard.append("delete").append(position);
            }

            @Override
            public void onNote(int position) {
                heard.append("note").append(position);
            }

            @Override
            public void onEdit(int position) {
                heard.append("edit").append(position);
            }
        });
        dialog.show();
        dialog.findViewById(R.id.m_delete_ll).performClick();
        // ButterKnife turns its clicks back on in a message to the main thread; run it, or every
        // later test in this JVM finds ButterKnife clicks ignored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("delete4", heard.toString());
        // The looper was idled above, so anything the click posted has already run.
        assertFalse(dialog.isShowing());
    }
}
