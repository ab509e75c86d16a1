/*
 * Checks AskDialog shown over a real Activity: its cancel button closes the dialog and calls only
 * the listener's onCancel.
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
public class AskDialogTest {

    /**
     * Records callbacks in call order, so the assertion catches both a missing call and an extra
     * one such as onConfirm alongside onCancel.
     */
    private final StringBuilder heard = new StringBuilder();

    private AskDialog shownDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AskDialog dialog = new AskDialog(activity, "t", "m", "ok", "no");
        dialog.setListener(new AskDialog.ClickListener() {
            @Override
            public void onConfirm() {
                heard.append("confirm");
            }

            @Override
            public void onCancel() {
                heard.append("cancel");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void cancelButtonClosesAndCancels() {
        AskDialog dialog = shownDialog();
        dialog.findViewById(R.id.dlg_cancel).performClick();
        // The dialog must be closed by the click itself, with no other step.
        assertFalse(dialog.isShowing());
        assertEquals("cancel", heard.toString());
    }
}
