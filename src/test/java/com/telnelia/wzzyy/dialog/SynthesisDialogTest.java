/*
 * Checks the progress dialog shown while a job runs. show takes the message and the cancel
 * button's label, setProgress updates the percentage text, and the cancel button reports to the
 * callback and dismisses the dialog.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SynthesisDialogTest {

    @Test
    public void showsThePercentDoneAndCancelStopsTheJob() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        SynthesisDialog dialog = new SynthesisDialog(activity, new SynthesisDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                heard.append("confirm");
            }

            @Override
            public void onCancel() {
                heard.append("cancel");
            }
        });
        dialog.show("working", "stop");
        // With 120 as the total and 30 done, 30 * 100 / 120 gives 25, shown as "25%"; swapped
        // arguments would give 400%.
        dialog.setProgress(120, 30);
        assertEquals("25%", ((TextView) dialog.findViewById(R.id.m_progress_tv)).getText().toString());
        TextView cancel = dialog.findViewById(R.id.m_cancle_tv);
        assertEquals("stop", cancel.getText().toString());
        cancel.performClick();
        // Only "cancel" may appear; a "confirm" from the same tap would change the buffer.
        assertEquals("cancel", heard.toString());
        assertFalse(dialog.isShowing());
    }
}
