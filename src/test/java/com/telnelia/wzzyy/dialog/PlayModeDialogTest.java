/*
 * Drives two play-mode menus under Robolectric by clicking rows straight in their content views
 * and recording what each listener hears. The first test appends every reported position to one
 * buffer, so the click order fixes the expected "012". The second preselects row 2 and then taps
 * the middle row, so the expected 1 shows the tapped row is reported, not the preselected one.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayModeDialogTest {

    @Test
    public void rowsReportSingleSequentialAndLoopAsZeroOneTwo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        PlayModeDialog menu = new PlayModeDialog(activity);
        menu.setModeListener(position -> heard.append(position));
        menu.getContentView().findViewById(R.id.m_single_ll).performClick();
        menu.getContentView().findViewById(R.id.m_sequ_ll).performClick();
        menu.getContentView().findViewById(R.id.m_loop_ll).performClick();
        assertEquals("012", heard.toString());
    }

    @Test
    public void loopMenuReportsTheChosenRowToItsConfirmListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at -1 so a final value of 1 can only come from the listener.
        final int[] chosen = {-1};
        LoopMenu menu = new LoopMenu(activity, 0);
        menu.select(2);
        menu.setListener(which -> chosen[0] = which);
        menu.getContentView().findViewById(R.id.m_sequ_ll).performClick();
        assertEquals(1, chosen[0]);
    }
}
