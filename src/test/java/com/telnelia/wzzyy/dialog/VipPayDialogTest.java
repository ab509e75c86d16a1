/*
 * Checks that MessageDialog2 in style 1 sends its pay button to ChargeActivity with a vip_index
 * extra of 1.
 */
package com.telnelia.wzzyy.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.telnelia.wzzyy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipPayDialogTest {

    @Test
    public void messageDialog2OfStyleOneOpensTheSuperVipTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialog2 dialog = new MessageDialog2(activity);
        dialog.setTitleAndMessage("title", "tip");
        dialog.setStyle(1);
        dialog.show();
        dialog.findViewById(R.id.m_pay_tv).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the extra is checked; the default of -1 makes a missing extra fail.
        assertEquals(1, started.getIntExtra("vip_index", -1));
    }
}
