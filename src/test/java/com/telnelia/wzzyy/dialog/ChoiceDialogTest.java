/*
 * Checks that ChoiceDialog's sure button reports the index of the checked radio button, with the
 * first row taken when nothing was chosen.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RadioGroup;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChoiceDialogTest {

    @Test
    public void sureReportsTheCheckedLayoutFirstRowByDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        ChoiceDialog dialog = new ChoiceDialog(activity);
        dialog.setConfirmListener(which -> heard.append(which));
        dialog.show();
        // Pressed with nothing chosen, this reports 0.
        dialog.findViewById(R.id.m_sure_tv).performClick();
        ((RadioGroup) dialog.findViewById(R.id.m_choice_rg)).check(R.id.m_three_rb);
        dialog.findViewById(R.id.m_sure_tv).performClick();
        // The two presses give "0" then "2", so m_three_rb is the row at index 2.
        assertEquals("02", heard.toString());
    }
}
