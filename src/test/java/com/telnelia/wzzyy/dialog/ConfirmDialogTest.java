/*
 * Checks ConfirmDialog's chained setters and its static one-button tip. The positive button runs
 * its listener and closes the dialog, a dialog with no negative text hides both the negative
 * button and its divider line, and ConfirmDialog.show reports its button through a
 * CommonTipsDialog.TipsCallback.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void positiveButtonRunsItsListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicks = {0};
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("m").setPositiveButton("ok", 0, 0, v -> clicks[0]++);
        dialog.show();
        dialog.findViewById(R.id.positive).performClick();
        assertEquals(1, clicks[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutNegativeTextOnlyThePositiveButtonShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // A null listener is allowed here; the test looks only at which views show.
        dialog.setMessage("m").setPositiveButton("ok", 0, 0, null);
        dialog.show();
        // No negative button was set, so it is GONE, taking no space, not just invisible.
        assertEquals(View.GONE, dialog.findViewById(R.id.negative).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.line).getVisibility());
    }

    @Test
    public void theOneButtonTipReportsItsButtonToTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        ConfirmDialog.show(activity, new CommonTipsDialog.TipsCallback() {
            @Override
            public void onConfirm() {
                heard.append("confirm");
            }

            @Override
            public void onCancel() {
                heard.append("cancel");
            }
        }, "m");
        // The static show does not return the dialog, so it is found as the latest shown one; its
        // button has the dialog_common_tv_rigth id.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tv_rigth).performClick();
        assertEquals("confirm", heard.toString());
    }
}
