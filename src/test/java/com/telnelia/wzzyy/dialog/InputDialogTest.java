/*
 * Checks InputDialog's text handling: text set before show appears in the field without a change
 * report, each later edit reports the whole new text to onTextChanged, and the sure button passes
 * the current text to onConfirm and closes the dialog.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.telnelia.wzzyy.R;
import com.telnelia.wzzyy.SoundCloneManager.AlertHelper.InputCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    @Test
    public void editsAreReportedAndConfirmHandsOnTheTextAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder changed = new StringBuilder();
        final String[] confirmed = {null};
        InputDialog dialog = new InputDialog(activity);
        // The text is set before show and before the callback exists.
        dialog.setText("old");
        dialog.setInputCallback(new InputCallback() {
            @Override
            public void onConfirm(String text) {
                confirmed[0] = text;
            }

            @Override
            public void onTextChanged(String text) {
                changed.append(text).append(';');
            }
        });
        dialog.show();
        EditText input = dialog.findViewById(R.id.m_input_et);
        assertEquals("old", input.getText().toString());
        // The starting text produced no change call.
        assertEquals("", changed.toString());

        input.setText("new text");
        // One setText is one change, reported once with the full text.
        assertEquals("new text;", changed.toString());
        dialog.findViewById(R.id.m_sure_tv).performClick();
        assertEquals("new text", confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
